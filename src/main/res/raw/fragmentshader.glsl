precision mediump float;

// 1 for the waveform's lines, 0 for the spectrum's bars
uniform int isLine;

varying vec4 fColor;

void main()
{
    if (isLine == 1)
    {
        gl_FragColor = vec4(fColor.rgb, 1.0);
    }
    else
    {
        gl_FragColor = fColor;
    }
}
