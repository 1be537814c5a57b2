import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes each pak description (NAME.txt in the source folder) as NAME.pak in the output folder,
 * in the format the studio classes read (Project.inputStream and the classes it calls).
 *
 * Run by the build: java src/main/paks/PakBuilder.java SRC_DIR OUT_DIR
 *
 * Description lines (# starts a comment; TEXT runs to the end of the line):
 *   fps N                              frames per second of the project's windows
 *   image NAME rect W H BG             a solid rectangle
 *   image NAME label W H BG FG TEXT    a solid rectangle with TEXT centred on it
 *   image NAME oval W H BG FG [M]      a solid oval on a background, M pixels in from each side
 *   image NAME grid W H BG FG N        N x N cells of lines on a background
 *   frame NAME IMAGE X Y [IMAGE X Y ...]
 *   action NAME ITEM [ITEM ...]        ITEM: a frame, or an image shown as a one-clip frame
 *   sprite INDEX|* NAME ACTION [ACTION ...]   ACTION: an action, or a frame or image shown as a one-frame action
 *   scene INDEX                        the following layer lines belong to this scene
 *   layer L
 *   chip ID KIND NAME                  KIND: clip (an image), frame, action or sprite
 *   place ID KIND NAME X Y             a chip that is also placed on the layer
 *   place ID X Y                       one more placement of chip ID
 *   table INDEX TYPE [TYPE ...]        TYPE: String, int, short, byte or boolean
 *   row VALUE [| VALUE ...]
 * Colours are #RRGGBB. FILE, CLIP, FRAME and ACTION indices follow the order of the lines.
 */
public class PakBuilder {
    static final String[] TYPES = {"String", "int", "short", "byte", "boolean"};

    final List<byte[]> files = new ArrayList<>();
    final List<int[]> clips = new ArrayList<>();
    final List<int[]> frames = new ArrayList<>();
    final List<int[]> actions = new ArrayList<>();
    final Map<Integer, int[]> sprites = new HashMap<>();
    final Map<Integer, ByteArrayOutputStream> scenes = new HashMap<>();
    final Map<Integer, ByteArrayOutputStream> tables = new HashMap<>();
    final Map<String, Integer> imageClip = new HashMap<>();
    final Map<String, int[]> imageSize = new HashMap<>();
    final Map<String, Integer> frameIndex = new HashMap<>();
    final Map<String, Integer> actionIndex = new HashMap<>();
    final Map<String, Integer> spriteIndex = new HashMap<>();
    int fps = 20;

    // the scene being read: its layers' chips and placements
    int sceneNo = -1;
    int layer;
    List<List<int[]>> chips;
    List<List<int[]>> placed;
    // the table being read
    int tableNo = -1;
    byte[] columns;
    List<String[]> rows;

    public static void main(String[] args) throws Exception {
        File src = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        File[] list = src.listFiles((d, n) -> n.endsWith(".txt"));
        for (File f : list) {
            String name = f.getName().replace(".txt", ".pak");
            PakBuilder b = new PakBuilder();
            int n = 0;
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                n++;
                try {
                    b.line(line);
                } catch (Exception e) {
                    throw new IllegalArgumentException(f.getName() + ":" + n + ": " + line + ": " + e.getMessage(), e);
                }
            }
            try (FileOutputStream o = new FileOutputStream(new File(out, name))) {
                o.write(b.toPak(name));
            }
        }
    }

    static int color(String s) {
        return Integer.parseInt(s.substring(1), 16);
    }

    void line(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        switch (w[0]) {
            case "fps":
                fps = Integer.parseInt(w[1]);
                break;
            case "image":
                image(w[1], w[2], line);
                break;
            case "frame": {
                int[] f = new int[(w.length - 2) / 3 * 3];
                for (int i = 0; i < f.length; i += 3) {
                    f[i] = ref(imageClip, w[2 + i]);
                    f[i + 1] = Integer.parseInt(w[3 + i]);
                    f[i + 2] = Integer.parseInt(w[4 + i]);
                }
                frameIndex.put(w[1], frames.size());
                frames.add(f);
                break;
            }
            case "action": {
                int[] a = new int[w.length - 2];
                for (int i = 0; i < a.length; i++) a[i] = frameOf(w[2 + i]);
                actionIndex.put(w[1], actions.size());
                actions.add(a);
                break;
            }
            case "sprite": {
                int[] s = new int[w.length - 3];
                for (int i = 0; i < s.length; i++) s[i] = actionOf(w[3 + i]);
                int index = w[1].equals("*") ? freeIndex() : Integer.parseInt(w[1]);
                if (sprites.containsKey(index)) throw new IllegalArgumentException("sprite " + index + " twice");
                sprites.put(index, s);
                spriteIndex.put(w[2], index);
                break;
            }
            case "scene":
                endScene();
                endTable();
                sceneNo = Integer.parseInt(w[1]);
                chips = new ArrayList<>();
                placed = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    chips.add(new ArrayList<>());
                    placed.add(new ArrayList<>());
                }
                break;
            case "layer":
                layer = Integer.parseInt(w[1]);
                break;
            case "chip":
                chip(Integer.parseInt(w[1]), w[2], w[3]);
                break;
            case "place":
                if (w.length == 4) {
                    placed.get(layer).add(new int[]{Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])});
                } else {
                    chip(Integer.parseInt(w[1]), w[2], w[3]);
                    placed.get(layer).add(new int[]{Integer.parseInt(w[1]), Integer.parseInt(w[4]), Integer.parseInt(w[5])});
                }
                break;
            case "table":
                endScene();
                endTable();
                tableNo = Integer.parseInt(w[1]);
                columns = new byte[w.length - 2];
                for (int i = 0; i < columns.length; i++) columns[i] = (byte) List.of(TYPES).indexOf(w[2 + i]);
                rows = new ArrayList<>();
                break;
            case "row":
                rows.add(line.trim().substring(3).trim().split("\\s*\\|\\s*", -1));
                break;
            default:
                throw new IllegalArgumentException("unknown statement");
        }
    }

    int freeIndex() {
        int i = 0;
        while (sprites.containsKey(i)) i++;
        return i;
    }

    static int ref(Map<String, Integer> names, String name) {
        Integer i = names.get(name);
        if (i == null) throw new IllegalArgumentException("no such name: " + name);
        return i;
    }

    int frameOf(String name) {
        if (frameIndex.containsKey(name)) return frameIndex.get(name);
        int clip = ref(imageClip, name);
        frames.add(new int[]{clip, 0, 0});
        frameIndex.put(name, frames.size() - 1);
        return frames.size() - 1;
    }

    int actionOf(String name) {
        if (actionIndex.containsKey(name)) return actionIndex.get(name);
        actions.add(new int[]{frameOf(name)});
        actionIndex.put(name, actions.size() - 1);
        return actions.size() - 1;
    }

    void chip(int id, String kind, String name) {
        List<int[]> list = chips.get(layer);
        int[] chip;
        switch (kind) {
            case "clip":
                chip = new int[]{1, ref(imageClip, name)};
                break;
            case "frame":
                chip = new int[]{2, frameOf(name)};
                break;
            case "action":
                chip = new int[]{3, ref(actionIndex, name)};
                break;
            case "sprite":
                chip = new int[]{4, ref(spriteIndex, name)};
                break;
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
        while (list.size() <= id) list.add(null);
        if (list.get(id) != null) throw new IllegalArgumentException("chip " + id + " twice");
        list.set(id, chip);
    }

    void image(String name, String kind, String line) throws Exception {
        String[] w = line.trim().split("\\s+", 9);
        int width = Integer.parseInt(w[3]);
        int height = Integer.parseInt(w[4]);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(color(w[5])));
        g.fillRect(0, 0, width, height);
        switch (kind) {
            case "rect":
                break;
            case "label": {
                g.setColor(new Color(color(w[6])));
                String text = line.trim().split("\\s+", 8)[7];
                Font font = findFont(text, Math.min(20, height - 4));
                g.setFont(font);
                FontMetrics m = g.getFontMetrics();
                g.drawString(text, (width - m.stringWidth(text)) / 2, (height - m.getHeight()) / 2 + m.getAscent());
                break;
            }
            case "oval": {
                g.setColor(new Color(color(w[6])));
                int m = w.length > 7 ? Integer.parseInt(w[7]) : 0;
                g.fillOval(m, m, width - 2 * m, height - 2 * m);
                break;
            }
            case "grid": {
                g.setColor(new Color(color(w[6])));
                int n = Integer.parseInt(w[7]);
                for (int i = 0; i <= n; i++) {
                    g.drawLine(i * (width - 1) / n, 0, i * (width - 1) / n, height - 1);
                    g.drawLine(0, i * (height - 1) / n, width - 1, i * (height - 1) / n);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown image kind " + kind);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        files.add(png.toByteArray());
        clips.add(new int[]{files.size() - 1, width, height});
        imageClip.put(name, clips.size() - 1);
    }

    /** A font of the machine that shows every character of the text. */
    static Font findFont(String text, int size) {
        for (String family : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            Font f = new Font(family, Font.BOLD, size);
            if (f.canDisplayUpTo(text) == -1) return f;
        }
        throw new IllegalStateException("no font shows \"" + text + "\" (install fonts-wqy-microhei)");
    }

    void endScene() throws Exception {
        if (sceneNo < 0) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeShort(4);
        for (int l = 0; l < 4; l++) {
            List<int[]> c = chips.get(l);
            o.writeShort(c.size());
            for (int[] chip : c) {
                if (chip == null) throw new IllegalArgumentException("scene " + sceneNo + " layer " + l + " misses a chip id");
                o.writeByte(chip[0]);
                o.writeShort(chip[1]);
            }
            o.writeShort(placed.get(l).size());
            for (int[] p : placed.get(l)) {
                o.writeShort(p[0]);
                o.writeShort(p[1]);
                o.writeShort(p[2]);
            }
        }
        scenes.put(sceneNo, bytes);
        sceneNo = -1;
    }

    void endTable() throws Exception {
        if (tableNo < 0) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(columns.length);
        o.write(columns);
        o.writeShort(rows.size());
        for (String[] r : rows) {
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case 1:
                        o.writeInt(Integer.parseInt(r[i]));
                        break;
                    case 2:
                        o.writeShort(Short.parseShort(r[i]));
                        break;
                    case 3:
                        o.writeByte(Byte.parseByte(r[i]));
                        break;
                    case 4:
                        o.writeBoolean(Boolean.parseBoolean(r[i]));
                        break;
                    default:
                        o.writeUTF(r[i]);
                }
            }
        }
        tables.put(tableNo, bytes);
        tableNo = -1;
    }

    /** Entries of a numbered table in index order; a missing index gets the empty entry. */
    static void writeNumbered(DataOutputStream o, Map<Integer, ByteArrayOutputStream> m, byte[] empty) throws Exception {
        int n = m.isEmpty() ? 0 : java.util.Collections.max(m.keySet()) + 1;
        o.writeShort(n);
        for (int i = 0; i < n; i++) o.write(m.containsKey(i) ? m.get(i).toByteArray() : empty);
    }

    byte[] toPak(String name) throws Exception {
        endScene();
        endTable();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeInt(0);
        o.writeByte(1);
        o.writeByte(0);
        o.writeByte(1);
        o.writeByte(0);
        o.writeUTF(name);
        o.writeByte(fps);
        o.writeByte(7);
        // FILE
        o.writeShort(files.size());
        for (byte[] f : files) {
            if (f.length >= 65535) {
                o.writeShort(65535);
                o.writeInt(f.length);
            } else {
                o.writeShort(f.length);
            }
            o.write(f);
        }
        // CLIP: file, source rectangle, transform
        o.writeShort(clips.size());
        for (int[] c : clips) {
            o.writeShort(c[0]);
            o.writeShort(0);
            o.writeShort(0);
            o.writeShort(c[1]);
            o.writeShort(c[2]);
            o.writeByte(0);
        }
        // FRAME: clips and their positions
        o.writeShort(frames.size());
        for (int[] f : frames) {
            o.writeShort(f.length / 3);
            for (int v : f) o.writeShort(v);
        }
        // ACTION: frames
        o.writeShort(actions.size());
        for (int[] a : actions) {
            o.writeShort(a.length);
            for (int v : a) o.writeShort(v);
        }
        // SPRITE: actions
        Map<Integer, ByteArrayOutputStream> s = new HashMap<>();
        for (Map.Entry<Integer, int[]> e : sprites.entrySet()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeShort(e.getValue().length);
            for (int v : e.getValue()) d.writeShort(v);
            s.put(e.getKey(), b);
        }
        writeNumbered(o, s, new byte[2]);
        // SCENE: four empty layers when missing
        writeNumbered(o, scenes, new byte[]{0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // TABLEDATA: no columns, no rows when missing
        writeNumbered(o, tables, new byte[3]);
        return bytes.toByteArray();
    }
}
