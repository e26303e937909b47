// Part of the server stand-in (see StubServer): makes the pictures and sounds it serves from the
// catalog (book covers, comic panels as plain coloured PNGs; audio chapters as quiet WAV tones; the
// video flow's videos as frameless MP4 files), so no picture, sound or video file has to be shipped.
package com.dianzhong.bmsy01.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Media {

    private Media() {
    }

    /** A colour (0xRRGGBB) derived from a text, so each book or panel keeps its own. */
    public static int colorOf(String key) {
        return PALETTE[Math.abs(key.hashCode() % PALETTE.length)];
    }

    private static final int[] PALETTE = {
        0xE8A87C, 0x85C1A9, 0x7FA7D9, 0xD98FB5, 0xC3B1E1, 0xF2D06B, 0x9CCFD8, 0xE07A5F, 0x81B29A, 0xA3A0D8
    };

    /**
     * A PNG of width x height: a background colour with a darker band whose position comes from
     * the key; covers use 3:4, panels 4:3.
     */
    public static byte[] png(String key, int width, int height) {
        int bg = colorOf(key);
        int band = darker(bg);
        int bandTop = height / 3 + Math.abs(key.hashCode() % Math.max(1, height / 3));
        int bandBottom = Math.min(height, bandTop + height / 6);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    int c = (y >= bandTop && y < bandBottom) ? band : bg;
                    row[0] = 0;
                    for (int x = 0; x < width; x++) {
                        int cc = (x < width / 12 || x >= width - width / 12) ? band : c;
                        row[1 + x * 3] = (byte) (cc >> 16);
                        row[2 + x * 3] = (byte) (cc >> 8);
                        row[3 + x * 3] = (byte) cc;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);     // bit depth
            h.writeByte(2);     // truecolour
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int darker(int c) {
        int r = ((c >> 16) & 0xFF) * 3 / 5;
        int g = ((c >> 8) & 0xFF) * 3 / 5;
        int b = (c & 0xFF) * 3 / 5;
        return (r << 16) | (g << 8) | b;
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A mono 8 kHz 8-bit WAV of the given length: a soft tone whose pitch comes from the key. */
    public static byte[] wav(String key, int seconds) {
        int rate = 8000;
        int n = rate * Math.max(1, seconds);
        double freq = 220 + Math.abs(key.hashCode() % 220);
        byte[] pcm = new byte[n];
        for (int k = 0; k < n; k++) {
            pcm[k] = (byte) (128 + 12 * Math.sin(2 * Math.PI * freq * k / rate));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write("RIFF".getBytes("US-ASCII"));
            le32(out, 36 + n);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            le32(out, 16);
            le16(out, 1);        // PCM
            le16(out, 1);        // mono
            le32(out, rate);
            le32(out, rate);     // byte rate
            le16(out, 1);        // block align
            le16(out, 8);        // bits
            out.write("data".getBytes("US-ASCII"));
            le32(out, n);
            out.write(pcm);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A small MP4 (ISO base media file) of the given length holding no frames: the file type box and
     * a movie header (moov/mvhd, time scale 1000).
     */
    public static byte[] mp4(int seconds) {
        try {
            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(mvhd);
            d.writeInt(0);                      // version 0, flags
            d.writeInt(0);                      // created
            d.writeInt(0);                      // modified
            d.writeInt(1000);                   // time scale
            d.writeInt(seconds * 1000);         // duration
            d.writeInt(0x00010000);             // rate 1.0
            d.writeShort(0x0100);               // volume 1.0
            d.write(new byte[10]);              // reserved
            for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                d.writeInt(m);                  // unity matrix
            }
            d.write(new byte[24]);              // pre-defined
            d.writeInt(1);                      // next track id
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream moov = new ByteArrayOutputStream();
            box(moov, "mvhd", mvhd.toByteArray());
            box(out, "moov", moov.toByteArray());
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void box(ByteArrayOutputStream o, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(o);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
    }

    private static void le32(ByteArrayOutputStream o, int v) {
        o.write(v);
        o.write(v >> 8);
        o.write(v >> 16);
        o.write(v >> 24);
    }

    private static void le16(ByteArrayOutputStream o, int v) {
        o.write(v);
        o.write(v >> 8);
    }
}
