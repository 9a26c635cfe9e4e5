attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
uniform vec2 u_viewport;
uniform float u_time;

varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_screenPos;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    vec4 position = a_position;
    position.x += sin(u_time * 2.0 + a_position.y * 0.1);
    gl_Position = u_projTrans * position;
    v_screenPos = (gl_Position.xy / gl_Position.w * 0.5 + 0.5) * u_viewport;
}
