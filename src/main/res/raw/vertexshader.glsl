// Positions come in normalized device coordinates
attribute vec2 vPosition;
attribute vec4 vColor;
attribute vec2 vTexCoord;

varying vec4 fColor;
varying vec2 fTexCoord;

void main()
{
    gl_Position = vec4(vPosition, 0.0, 1.0);
    fColor = vColor;
    fTexCoord = vTexCoord;
}
