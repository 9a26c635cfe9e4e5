#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_screenPos;
varying vec2 v_dotCoords;
varying float v_pulse;

uniform sampler2D u_texture;
uniform sampler2D u_dotsTexture;
uniform vec3 u_lightColor;
uniform vec3 u_playerPosition;
uniform float u_playerLightRange;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float dist = length(v_screenPos - u_playerPosition.xy) * u_playerLightRange;
    float spot = 1.0 - smoothstep(0.5, 1.0, dist);
    // The dots texture is clamped, so fract() repeats it.
    float dots = texture2D(u_dotsTexture, fract(v_dotCoords)).r * v_pulse;
    vec3 tinted = color.rgb * mix(u_lightColor, vec3(1.0), 0.5) * (0.4 + 0.6 * spot);
    gl_FragColor = vec4(tinted + color.rgb * u_lightColor * dots, color.a);
}
