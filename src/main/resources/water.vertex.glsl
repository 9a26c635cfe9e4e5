attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;

uniform mat4 u_projTrans;
uniform float u_time;

varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    v_color = a_color;
    v_color.a = v_color.a * (255.0 / 254.0);
    v_texCoords = a_texCoord0;
    // The sideways shift depends only on y and time, so tiles that share an edge move together.
    vec4 position = a_position;
    position.x += sin(u_time * 2.0 + a_position.y * 0.1);
    gl_Position = u_projTrans * position;
}
