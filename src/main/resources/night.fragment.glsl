#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_screenPos;

uniform sampler2D u_texture;
uniform vec3 u_playerPosition;
uniform float u_playerLightRange;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    // 1.0 at the edge of the player's light, which fades out over its outer half.
    float dist = length(v_screenPos - u_playerPosition.xy) * u_playerLightRange;
    float light = 1.0 - smoothstep(0.5, 1.0, dist);
    gl_FragColor = vec4(color.rgb * mix(vec3(0.12, 0.15, 0.3), vec3(1.0), light), color.a);
}
