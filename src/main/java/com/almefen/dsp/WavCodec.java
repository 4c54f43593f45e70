/*
 * Converts between little-endian 16-bit PCM bytes and short or float samples, and writes a 44-byte
 * WAV header to a stream. Every sample occupies two bytes, low byte first, so byte arrays hold 2 *
 * length entries for length samples. writeHeader needs the data size in bytes at the time it is
 * called.
 */
package com.almefen.dsp;

import java.io.FileOutputStream;
import java.io.IOException;

public class WavCodec {
    public void bytesToShorts(byte[] input, short[] output, int length) {
        // One scratch pair is reused for every sample.
        byte[] sample = new byte[2];

        for (int i = 0; i < length; i++) {
            sample[0] = input[(i * 2)];
            sample[1] = input[(i * 2 + 1)];
            output[i] = readShort(sample);
        }
    }

    public short readShort(byte[] sample) {
        // Masking each byte with 0xFF stops sign extension before the high byte is shifted into
        // place. For example, bytes 0x34, 0x12 give 0x1234.
        return (short)((sample[0] & 0xFF) | (sample[1] & 0xFF) << 8);
    }

    public void writeHeader(FileOutputStream output, long totalLength, long sampleRate, int bitDepth, int channelCount) throws IOException {

        byte[] header = new byte[44];
        // Chunk size is the data bytes plus the 36 header bytes that follow this field. For
        // example, 88200 data bytes give 88236.
        long dataLength = totalLength + 36L;
        // For example, 16-bit, 44100 Hz, 1 channel gives 88200 bytes per second.
        long byteRate = (bitDepth * sampleRate * channelCount / 8L);
        header[0] = 82;
        header[1] = 73;
        header[2] = 70;
        header[3] = 70;
        // Each multi-byte field is written low byte first, and values above 32 bits lose their
        // high bits.
        header[4] = ((byte) (dataLength & 0xFF));
        header[5] = ((byte) (dataLength >> 8 & 0xFF));
        header[6] = ((byte) (dataLength >> 16 & 0xFF));
        header[7] = ((byte) (dataLength >> 24 & 0xFF));
        header[8] = 87;
        header[9] = 65;
        header[10] = 86;
        header[11] = 69;
        header[12] = 102;
        header[13] = 109;
        header[14] = 116;
        header[15] = 32;
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        // Channel count, and bit depth below, are each stored in one byte, with the upper byte
        // fixed at 0.
        header[22] = ((byte)channelCount);
        header[23] = 0;
        header[24] = ((byte)(sampleRate & 0xFF));
        header[25] = ((byte)(sampleRate >> 8 & 0xFF));
        header[26] = ((byte)(sampleRate >> 16 & 0xFF));
        header[27] = ((byte)(sampleRate >> 24 & 0xFF));
        header[28] = ((byte)(byteRate & 0xFF));
        header[29] = ((byte)(byteRate >> 8 & 0xFF));
        header[30] = ((byte)(byteRate >> 16 & 0xFF));
        header[31] = ((byte)(byteRate >> 24 & 0xFF));
        // Block align: bytes per sample frame, 2 for 16-bit mono.
        header[32] = ((byte)(channelCount * bitDepth / 8));
        header[33] = 0;
        header[34] = ((byte)bitDepth);
        header[35] = 0;
        header[36] = 100;
        header[37] = 97;
        header[38] = 116;
        header[39] = 97;
        // Data chunk size is totalLength itself.
        header[40] = ((byte)(totalLength & 0xFF));
        header[41] = ((byte)(totalLength >> 8 & 0xFF));
        header[42] = ((byte)(totalLength >> 16 & 0xFF));
        header[43] = ((byte)(totalLength >> 24 & 0xFF));

        // Writes at the stream's current position and leaves the stream open.
        output.write(header, 0, 44);

    }

    public byte[] shortToBytes(short pcm) {
        // pcm is sign-extended to int before the shift, and the masks keep only its two bytes.
        return new byte[] { (byte)(pcm & 0xff), (byte)((pcm >>> 8) & 0xff) };
    }

    public void floatsToBytes(byte[] output, float[] input, int length) {
        for (int i = 0; i < length; i++) {
            // The cast truncates toward zero and narrows through int, so values beyond the 16-bit
            // range wrap instead of clamping. For example, 40000 becomes -25536.
            byte[] sample = this.shortToBytes((short)input[i]);
            output[i * 2] = sample[0];
            output[i * 2 + 1] = sample[1];
        }
    }

    public void shortsToBytes(byte[] output, short[] input, int length) {
        for (int i = 0; i < length; i++) {
            byte[] sample = this.shortToBytes(input[i]);
            output[i * 2] = sample[0];
            output[i * 2 + 1] = sample[1];
        }
    }

    public void bytesToFloats(byte[] input, float[] output, int length) {
        byte[] sample = new byte[2];

        for (int i = 0; i < length; i++) {
            sample[0] = input[i * 2];
            sample[1] = input[(i * 2 + 1)];
            // Yields floats in -32768..32767, the same scale Effect.normalize works in.
            output[i] = readShort(sample);
        }

    }
}
