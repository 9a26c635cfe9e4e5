attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
uniform vec2 u_viewport;
uniform mat4 u_dotMatrix;
uniform float u_time;

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_screenPos;
varying vec2 v_dotCoords;
varying float v_pulse;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
    v_screenPos = (gl_Position.xy / gl_Position.w * 0.5 + 0.5) * u_viewport;
    // Dots turn around the screen centre, twelve of them across the screen height.
    v_dotCoords = (u_dotMatrix * vec4(v_screenPos - u_viewport * 0.5, 0.0, 1.0)).xy * 12.0 / u_viewport.y;
    v_pulse = 0.75 + 0.25 * sin(u_time * 8.0);
}
