/*
 * Second-order IIR filter: configure turns a corner frequency, Q and dB gain into five
 * coefficients, and process applies them in direct form I. The last two inputs and outputs are
 * kept across calls. configure must run first, because until then every coefficient is 0 and the
 * output is silence.
 */
package com.almefen.dsp;

public class BiquadFilter {
    private float a1 = 0;
    private float a2 = 0;
    private float b0 = 0;
    private float b1 = 0;
    private float b2 = 0;

    private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

    private float tanW = 0;
    private float gainLinear = 0;
    private float invQ = 0;

    public BiquadFilter() {}

    public void configure(int sampleRate, int freq, float Q, float gain) {
        // Prewarped bilinear-transform term. freq must stay below sampleRate / 2 so the tangent
        // stays finite and positive, and Q must be nonzero.
        this.tanW = (float)Math.tan(Math.PI * freq / sampleRate);
        this.gainLinear = (float)Math.pow(10D, gain / 20.0F);
        this.invQ = (1.0F / Q);

        // The a terms reduce to the same denominator, gainLinear + invQ*sqrt(gainLinear)*tanW +
        // tanW^2, after multiplying through by gainLinear. Tracing z = 1 gives a DC gain of 1, and
        // z = -1 gives 1 / gainLinear. For example, gain 6 dB gives gainLinear of about 1.995,
        // which halves the top end.
        this.b0 = (float)((1.0F + this.invQ * this.tanW + this.tanW * this.tanW) / (this.gainLinear + this.invQ * Math.sqrt(this.gainLinear) * this.tanW + this.tanW * this.tanW));
        this.b1 = (float)(2.0F * (this.tanW * this.tanW - 1.0F) / (this.gainLinear + this.invQ * Math.sqrt(this.gainLinear) * this.tanW + this.tanW * this.tanW));
        this.b2 = (float)((1.0F - this.invQ * this.tanW + this.tanW * this.tanW) / (this.gainLinear + this.invQ * Math.sqrt(this.gainLinear) * this.tanW + this.tanW * this.tanW));

        this.a1 = (float)(2.0F * (this.tanW * this.tanW / this.gainLinear - 1.0F) / (1.0D + this.invQ / Math.sqrt(this.gainLinear) * this.tanW + this.tanW * this.tanW / this.gainLinear));
        this.a2 = (float)((1.0D - this.invQ / Math.sqrt(this.gainLinear) * this.tanW + this.tanW * this.tanW / this.gainLinear) / (1.0D + this.invQ / Math.sqrt(this.gainLinear) * this.tanW + this.tanW * this.tanW / this.gainLinear));
    }


    public void process(float[] input, float[] output, int length) {
        for (int i = 0; i < length; i++) {
            // input[i] is read again after output[i] is written, so using one array for both would
            // corrupt x1.
            output[i] = this.b0 * input[i] + this.b1 * this.x1 + this.b2 * this.x2 - this.a1 * this.y1 - this.a2 * this.y2;
            this.y2 = this.y1;
            this.y1 = output[i];
            this.x2 = this.x1;
            this.x1 = input[i];
        }
    }
}
