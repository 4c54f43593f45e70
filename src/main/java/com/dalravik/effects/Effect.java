/*
 * Base class for the app's audio effects. It stores a name, channel mode, two parameter labels, a
 * value range and a drawable, plus buffer lengths and flags that subclasses set. Subclasses map a
 * 0..1 position to a parameter in setParameters, then transform float sample blocks in process or
 * processInPlace. isStateful reports whether an effect carries audio between blocks. normalize
 * rescales a buffer to a fixed peak.
 */
package com.dalravik.effects;

public abstract class Effect {

    /**
     * These sample counts are set through the abstract setters, and normalize reads inputLength.
     */
    protected int inputLength = 0;
    protected int outputLength = 0;
    protected String name = "";
    protected int channelMode = 1;
    protected float currentValue = 0;
    protected float targetValue = 0;
    /**
     * initialValue and initialTarget keep the constructor values after currentValue and
     * targetValue change.
     */
    protected float initialValue = 0;
    protected float initialTarget = 0;
    protected float minValue = 0;
    protected float minRange = 0;
    protected float maxValue = 0;
    protected float maxRange = 0;
    protected String firstParamName = "";
    protected String secondParamName = "";
    protected boolean leftEnabled = false;
    protected boolean rightEnabled = false;
    protected boolean blockBased = false;
    protected boolean stateful = false;
    /**
     * Default rate, read by subclass field initializers such as EchoEffect's delay buffer before
     * any setParameters call.
     */
    protected int sampleRate = 44100;
    protected int imageResource = 0;

    public Effect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange) {
        this.name = name;
        this.currentValue = currentValue;
        this.targetValue = targetValue;
        this.initialValue = currentValue;
        this.initialTarget = targetValue;
        this.minValue = minValue;
        this.minRange = minRange;
        this.maxValue = maxValue;
        this.maxRange = maxRange;
        this.channelMode = channelMode;
        this.firstParamName = firstParamName;
        this.secondParamName = secondParamName;

        // Mode 2 enables both channels, 1 only the left, and 0 neither. Any other value keeps both
        // flags false from their defaults.
        if (channelMode == 2) {
            this.leftEnabled = true;
            this.rightEnabled = true;
        } else if (channelMode == 1) {
            this.leftEnabled = true;
            this.rightEnabled = false;
        } else if (channelMode == 0) {
            this.leftEnabled = false;
            this.rightEnabled = false;
        }


    }

    /**
     * Same as the constructor above, plus the drawable of the effect's character, which otherwise
     * defaults to 0.
     */
    public Effect(String name, int channelMode, String firstParamName, String secondParamName, float currentValue, float maxValue, float minValue, float targetValue, float maxRange, float minRange, int imageResource) {
        this.name = name;
        this.currentValue = currentValue;
        this.targetValue = targetValue;
        this.initialValue = currentValue;
        this.initialTarget = targetValue;
        this.minValue = minValue;
        this.minRange = minRange;
        this.maxValue = maxValue;
        this.maxRange = maxRange;
        this.channelMode = channelMode;
        this.firstParamName = firstParamName;
        this.secondParamName = secondParamName;
        this.imageResource = imageResource;

        if (channelMode == 2) {
            this.leftEnabled = true;
            this.rightEnabled = true;
        } else if (channelMode == 1) {
            this.leftEnabled = true;
            this.rightEnabled = false;
        } else if (channelMode == 0) {
            this.leftEnabled = false;
            this.rightEnabled = false;
        }


    }

    public int getOutputLength() {
        return this.outputLength;
    }

    public abstract void setInputLength(int length);

    /**
     * Most implementations shown map position 0 to maxValue and 1 to minValue. None of them read
     * range.
     */
    public abstract void setParameters(int sampleRate, float position, float range);

    /**
     * Scales only the first inputLength / 2 entries, so the peak reaches 0.85 * 32768, about
     * 27853. An all-zero buffer has no peak to scale and stays silent.
     */
    public void normalize(float[] buffer) {
        // This local peak shadows the maxValue field, and the field is not touched.
        float maxValue = 0.0F;

        for (int i = 0; i < (this.inputLength / 2); i++) {
            if (Math.abs(buffer[i]) > maxValue) {
                maxValue = Math.abs(buffer[i]);
            }
        }
        for (int i = 0; maxValue > 0.0F && i < (this.inputLength / 2); i++) {
            buffer[i] = (buffer[i] / maxValue * 32768 * 0.85F);
        }
    }

    /**
     * Writes length samples of output computed from input.
     */
    public abstract void process(float[] input, float[] output, int length, int sampleRate);

    public int getInputLength() {
        return this.inputLength;
    }


    public abstract void setOutputLength(int outputLength);

    public boolean isStateful() {
        return this.stateful;
    }

    /**
     * The drawable of the effect's character, which the app's effects pass as the last
     * constructor argument.
     */
    public int getImageResource() {
        return this.imageResource;
    }


    public abstract void processInPlace(float[] input, float[] output, int length, int sampleRate);
}
