precision mediump float;

uniform sampler2D flameTexture;

varying vec2 fTexCoord;

void main()
{
    gl_FragColor = texture2D(flameTexture, fTexCoord);
}
