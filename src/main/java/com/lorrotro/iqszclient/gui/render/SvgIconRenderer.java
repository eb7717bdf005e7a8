/*
 * Loads an SVG icon by id from the client's resources, rasterises it into a 64x64 image and
 * registers the result as a texture whose id is returned. getTexture is the entry point: on a
 * cache miss, bake reads and pre-cleans the SVG text, renderSvg parses it and draws it with
 * Java2D, and toNativeImage copies the pixels into a class_1011 before registration. Drawing is
 * recursive through renderNode, which turns each supported element into a Shape. Path data is
 * tokenized and turned into a Path2D. Every drawn shape takes the single tint colour, whatever
 * colours the SVG names. Results, including failures, stay in a static map until clearCache is
 * called.
 */
package com.lorrotro.iqszclient.gui.render;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@Environment(EnvType.CLIENT)
public final class SvgIconRenderer {

    /**
     * Width and height in pixels of every baked image. The viewBox is scaled to fit this square.
     */
    private static final int BAKE_SIZE     = 64;
    /**
     * Marker stored in CACHE for an icon and tint that failed to bake. It keeps bake from being
     * retried and is turned back into null for callers.
     */
    private static final class_2960 FAILED = class_2960.method_60655("iqsz-client", "icons_baked/__failed");
    /**
     * Maps a packed key of icon id hash and tint to the registered texture id, or to FAILED.
     */
    private static final Map<Long, class_2960> CACHE = new HashMap<>();

    private SvgIconRenderer() {}

    /**
     * Returns a texture id for the icon drawn in the given RGB tint, or null when baking failed; a
     * failure stays cached until clearCache.
     */
    public static class_2960 getTexture(String iconId, int tintRgb) {
        // The low 32 bits hold the id's hashCode and the high bits hold the 24-bit tint, so the
        // alpha byte of tintRgb is ignored. For example, a tint of 0xFF8800 puts 0xFF8800 into
        // bits 32 to 55.
        long key = ((long) iconId.hashCode() & 0xFFFFFFFFL)
                 | (((long) (tintRgb & 0xFFFFFF)) << 32);
        // A cache hit returns without any parsing; FAILED maps back to null.
        if (CACHE.containsKey(key)) {
            class_2960 cached = CACHE.get(key);
            return FAILED.equals(cached) ? null : cached;
        }
        // A null result is stored as FAILED, because a null value would be indistinguishable from
        // no entry.
        class_2960 result = bake(iconId, tintRgb & 0xFFFFFF);
        CACHE.put(key, result != null ? result : FAILED);
        return result;
    }

    /**
     * Only empties the map. It makes no call on the texture manager, so the next getTexture for
     * each key bakes and registers again.
     */
    public static void clearCache() { CACHE.clear(); }

    /**
     * Reads textures/icons/<id>.svg, renders it and registers the image; any exception along the
     * way yields null.
     */
    private static class_2960 bake(String iconId, int tintRgb) {
        try {
            // The lowercased id is used both for the resource path and for the baked texture name,
            // so ids differing only in case share files.
            String safeId = iconId.toLowerCase(Locale.ROOT);

            class_2960 resId = class_2960.method_60655("iqsz-client",
                    "textures/icons/" + safeId + ".svg");

            // getResourceOrThrow throws for a missing file, which lands in the catch below and
            // yields null.
            InputStream stream = class_310.method_1551()
                    .method_1478().getResourceOrThrow(resId)
                    .method_14482();
            String raw = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            stream.close();

            // Strip the DOCTYPE declaration, including any internal subset.
            raw = raw.replaceAll("(?s)<!DOCTYPE[^\\[>]*(?:\\[[^\\]]*])?\\s*>", "");
            // Strip <metadata> blocks -- they are never rendered.
            raw = raw.replaceAll("(?s)<metadata[^>]*>.*?</metadata>", "");

            // Builds an opaque Color from the 24-bit tint. renderNode then uses it for every fill
            // and stroke.
            Color tint = new Color(((tintRgb >> 16) & 0xFF),
                                   ((tintRgb >> 8)  & 0xFF),
                                    (tintRgb        & 0xFF), 255);

            // The cleaned text is re-encoded to bytes because the DOM parser reads from a stream.
            BufferedImage img = renderSvg(new java.io.ByteArrayInputStream(
                    raw.getBytes(StandardCharsets.UTF_8)), tint, BAKE_SIZE);

            // 91: The name joins the id, with slashes turned into underscores, and the tint in hex
            // without leading zeros. For example, "ui/gear" with tint 0x00FF00 gives
            // "icons_baked/ui_gear_ff00".
            class_1011 nativeImg = toNativeImage(img);
            class_2960 texId = class_2960.method_60655("iqsz-client",
                    "icons_baked/" + safeId.replace('/', '_') + "_" + Integer.toHexString(tintRgb));

            // Registers the pixels under texId. The supplier lambda only provides a descriptive
            // name string for the texture object.
            class_310.method_1551().method_1531()
                    .method_4616(texId, new class_1043(() -> "iqsz-svg/" + safeId, nativeImg));
            return texId;

        } catch (Exception e) {
            // Missing resources, XML errors and registration errors all collapse to null.
            // getTexture then caches that as FAILED.
            return null;
        }
    }

    /**
     * Parses the SVG into a DOM and draws it onto a transparent size-by-size ARGB image.
     */
    private static BufferedImage renderSvg(InputStream stream, Color tint, int size) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Disable external entity expansion (XXE).
        try { dbf.setFeature("http://xml.org/sax/features/external-general-entities",  false); } catch (Exception ignored) {}
        try { dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (Exception ignored) {}
        try { dbf.setExpandEntityReferences(false); } catch (Exception ignored) {}
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Return empty source for any external entity resolution attempt.
        db.setEntityResolver((pub, sys) -> new InputSource(new java.io.StringReader("")));
        Document doc = db.parse(stream);
        Element svg = doc.getDocumentElement();
        // viewBox is read as x, y, width, height. parseViewBox falls back to the width and height
        // attributes.
        float[] vb = parseViewBox(svg.getAttribute("viewBox"), svg);

        // TYPE_INT_ARGB starts fully transparent, so undrawn areas stay clear in the texture.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,    RenderingHints.VALUE_RENDER_QUALITY);
        g.setComposite(AlphaComposite.SrcOver);

        // The mapping from viewBox to image is skipped when either dimension is not positive,
        // leaving user units equal to pixels.
        if (vb[2] > 0 && vb[3] > 0) {
            // The axes scale separately, so a non-square viewBox is stretched rather than
            // letterboxed. For example, with viewBox 0 0 24 24 and size 64, both factors are about
            // 2.667.
            g.scale(size / vb[2], size / vb[3]);
            // translate runs after scale, so the offset is in viewBox units. For example, a
            // viewBox starting at 10,10 is shifted so that point lands at pixel 0,0.
            if (vb[0] != 0 || vb[1] != 0) g.translate(-vb[0], -vb[1]);
        }
        renderNode(svg, g, tint);
        g.dispose();
        return img;
    }

    /**
     * Draws each element child of el in document order, so later siblings paint over earlier ones.
     * Text and comment nodes are skipped.
     */
    private static void renderNode(Element el, Graphics2D g, Color tint) {
        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (!(n instanceof Element e)) continue;
            String tag = localName(e);

            // <defs>, <title>, <desc> — never render, skip regardless of attributes.
            if ("defs".equals(tag) || "title".equals(tag) || "desc".equals(tag)) continue;

            // Each child draws on its own copy of the graphics. Its transform then reaches its own
            // subtree, through the recursive call, but not its siblings.
            Graphics2D gc = (Graphics2D) g.create();
            try {
                // getAttribute returns an empty string for an absent attribute, so emptiness means
                // no transform.
                String tf = e.getAttribute("transform");
                if (!tf.isEmpty()) applyTransform(gc, tf);

                // Resolve fill and stroke independently so stroke-only icons
                // are handled correctly.
                Color fill   = resolveColor(e, tint);   // transparent = no fill
                // Fill defaults to the tint unless set to none, while stroke is drawn only when
                // one is named. A shape with neither set is therefore filled.
                Color stroke = resolveStroke(e, tint);  // transparent = no stroke

                switch (tag) {
                    case "path" -> {
                        String d = e.getAttribute("d");
                        // An empty d draws nothing for this element, but the finally block still
                        // disposes gc.
                        if (d.isBlank()) break;
                        Shape shape = parseSvgPath(d);
                        if (fill.getAlpha() > 0) { gc.setColor(fill); gc.fill(shape); }
                        if (stroke.getAlpha() > 0) {
                            gc.setColor(stroke);
                            gc.setStroke(new BasicStroke(resolveStrokeWidth(e), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                            gc.draw(shape);
                        }
                    }
                    case "rect" -> {
                        float rx  = parseFloatAttr(e, "x", 0);
                        float ry  = parseFloatAttr(e, "y", 0);
                        float rw  = parseFloatAttr(e, "width",  0);
                        float rh  = parseFloatAttr(e, "height", 0);
                        float rrx = parseFloatAttr(e, "rx", 0);
                        // ry defaults to rx when absent, so rx="3" alone gives circular corners of
                        // radius 3.
                        float rry = parseFloatAttr(e, "ry", rrx);
                        // RoundRectangle2D takes the full arc width and height, hence the radii
                        // are doubled.
                        Shape shape = (rrx > 0 || rry > 0)
                                ? new RoundRectangle2D.Float(rx, ry, rw, rh, rrx*2, rry*2)
                                : new Rectangle2D.Float(rx, ry, rw, rh);
                        if (fill.getAlpha() > 0) { gc.setColor(fill); gc.fill(shape); }
                        if (stroke.getAlpha() > 0) {
                            gc.setColor(stroke); gc.setStroke(new BasicStroke(resolveStrokeWidth(e))); gc.draw(shape);
                        }
                    }
                    case "circle" -> {
                        float cx = parseFloatAttr(e, "cx", 0);
                        float cy = parseFloatAttr(e, "cy", 0);
                        float cr = parseFloatAttr(e, "r",  0);
                        // Converts centre and radius to a bounding box. For example, cx=12, cy=12,
                        // r=4 gives a box at 8,8 of size 8x8.
                        Shape shape = new Ellipse2D.Float(cx-cr, cy-cr, cr*2, cr*2);
                        if (fill.getAlpha() > 0) { gc.setColor(fill); gc.fill(shape); }
                        if (stroke.getAlpha() > 0) {
                            gc.setColor(stroke); gc.setStroke(new BasicStroke(resolveStrokeWidth(e))); gc.draw(shape);
                        }
                    }
                    case "ellipse" -> {
                        float ellipseX = parseFloatAttr(e, "cx", 0);
                        float ellipseY = parseFloatAttr(e, "cy", 0);
                        float erx = parseFloatAttr(e, "rx", 0);
                        float ery = parseFloatAttr(e, "ry", 0);
                        Shape shape = new Ellipse2D.Float(ellipseX-erx, ellipseY-ery, erx*2, ery*2);
                        if (fill.getAlpha() > 0) { gc.setColor(fill); gc.fill(shape); }
                        if (stroke.getAlpha() > 0) {
                            gc.setColor(stroke); gc.setStroke(new BasicStroke(resolveStrokeWidth(e))); gc.draw(shape);
                        }
                    }
                    // Container elements recurse with gc, so their transform applies to all
                    // descendants; unlisted tags draw nothing.
                    case "g", "svg", "symbol" -> renderNode(e, gc, tint);
                    default -> {}
                }
            } finally {
                gc.dispose();
            }
        }
    }

    /**
     * Strips any namespace prefix and lowercases the name, so "svg:PATH" becomes "path".
     * getTagName covers parsers without namespace awareness, where getLocalName returns null.
     */
    private static String localName(Element e) {
        String name = e.getLocalName();
        if (name == null) name = e.getTagName();
        int colon = name.lastIndexOf(':');
        // toLowerCase with no argument uses the default locale.
        return (colon >= 0 ? name.substring(colon + 1) : name).toLowerCase();
    }

    /** Fill colour: transparent when fill is none, otherwise the tint. */
    private static Color resolveColor(Element e, Color tint) {
        // Both values come from the element or else its direct parent, via inheritAttr.
        String fill  = inheritAttr(e, "fill");
        String style = inheritAttr(e, "style");
        if ("none".equalsIgnoreCase(fill))      return new Color(0, 0, 0, 0);
        // Only the exact substring "fill:none" matches, so "fill: none" with a space still fills.
        if (style.contains("fill:none"))        return new Color(0, 0, 0, 0);
        return tint;
    }

    /** Stroke colour: the tint when a stroke is set, otherwise transparent. */
    private static Color resolveStroke(Element e, Color tint) {
        String stroke = inheritAttr(e, "stroke");
        String style  = inheritAttr(e, "style");
        // Any named stroke value other than none, including a colour, turns the stroke on in the
        // tint.
        if (!stroke.isEmpty() && !"none".equalsIgnoreCase(stroke)) return tint;
        if (style.contains("stroke:") && !style.contains("stroke:none")) return tint;
        return new Color(0, 0, 0, 0);
    }

    /**
     * Defaults to 1 user unit when absent or unparsable. The value is in the current transformed
     * units, so it scales with the viewBox.
     */
    private static float resolveStrokeWidth(Element e) {
        String sw = inheritAttr(e, "stroke-width");
        if (sw.isEmpty()) return 1f;
        // Characters other than digits, '.', '-', '+', 'e' and 'E' are stripped first, so "2px"
        // parses as 2.
        try { return Float.parseFloat(sw.replaceAll("[^0-9.\\-eE+]", "")); }
        catch (Exception ex) { return 1f; }
    }

    /** Attribute value of the element, falling back to its direct parent. */
    private static String inheritAttr(Element e, String name) {
        // Looks at most one level up: a grandparent's attribute is not seen.
        String v = e.getAttribute(name);
        if (!v.isEmpty()) return v;
        Node p = e.getParentNode();
        return (p instanceof Element pe) ? pe.getAttribute(name) : "";
    }

    /**
     * Splits on commas or whitespace, so "0,0,32,32" and "0 0 32 32" both work. Fewer than four
     * parts or a bad number fall through to the width and height attributes, each defaulting to
     * 24.
     */
    private static float[] parseViewBox(String vb, Element svg) {
        if (vb != null && !vb.isBlank()) {
            String[] p = vb.trim().split("[\\s,]+");
            if (p.length >= 4) try {
                return new float[]{Float.parseFloat(p[0]),Float.parseFloat(p[1]),
                                   Float.parseFloat(p[2]),Float.parseFloat(p[3])};
            } catch (NumberFormatException ignored) {}
        }
        return new float[]{0, 0, parseFloatAttr(svg,"width",24), parseFloatAttr(svg,"height",24)};
    }

    /**
     * Returns def when the attribute is absent or empty, or when what remains after stripping
     * non-numeric characters does not parse. For example, "10px" gives 10 and "abc" gives def.
     */
    private static float parseFloatAttr(Element e, String attr, float def) {
        String v = e.getAttribute(attr);
        if (v == null || v.isEmpty()) return def;
        try { return Float.parseFloat(v.replaceAll("[^0-9.\\-eE+]","")); }
        catch (NumberFormatException ex) { return def; }
    }

    /**
     * Walks name(args) groups left to right, composing each onto g. For example, "translate(4 2)
     * scale(2)" moves first, then scales within the moved frame.
     */
    private static void applyTransform(Graphics2D g, String t) {
        int i = 0;
        while (i < t.length()) {
            int paren = t.indexOf('(', i);
            if (paren < 0) break;
            int close = t.indexOf(')', paren);
            if (close < 0) break;
            // The name is whatever lies between the previous ')' and this '('; unknown names match
            // no case and are ignored.
            String func = t.substring(i, paren).trim().toLowerCase();
            String[] p  = t.substring(paren+1, close).trim().split("[,\\s]+");
            try {
                switch (func) {
                    case "translate" -> g.translate(Double.parseDouble(p[0]),
                            p.length>1 ? Double.parseDouble(p[1]) : 0);
                    case "scale" -> { double sx=Double.parseDouble(p[0]); g.scale(sx, p.length>1?Double.parseDouble(p[1]):sx); }
                    case "matrix" -> g.transform(new AffineTransform(
                            Double.parseDouble(p[0]),Double.parseDouble(p[1]),
                            Double.parseDouble(p[2]),Double.parseDouble(p[3]),
                            Double.parseDouble(p[4]),Double.parseDouble(p[5])));
                    case "rotate" -> {
                        // SVG gives degrees; Graphics2D wants radians. The three-argument form
                        // rotates about (cx, cy).
                        double angle = Math.toRadians(Double.parseDouble(p[0]));
                        if (p.length >= 3) g.rotate(angle, Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                        else g.rotate(angle);
                    }
                }
            } catch (Exception ignored) {}
            // Continues after this group's ')' even when its arguments failed to parse, so one bad
            // group does not stop later ones.
            i = close + 1;
        }
    }

    /**
     * Copies the image pixel by pixel into a new class_1011 of the same size.
     */
    private static class_1011 toNativeImage(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        class_1011 nativeImg = new class_1011(class_1011.class_1012.field_4997, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getRGB(x, y);
                int aV = (argb>>24)&0xFF, rV=(argb>>16)&0xFF, gV=(argb>>8)&0xFF, bV=argb&0xFF;
                // Swaps the red and blue bytes, writing alpha, blue, green, red. For example, ARGB
                // 0xFF112233 is written as 0xFF332211.
                nativeImg.method_4305(x, y, (aV<<24)|(bV<<16)|(gV<<8)|rV);
            }
        }
        return nativeImg;
    }

    /**
     * Builds a Path2D from SVG path data, tracking the current point (x,y), the last control point
     * (cpx,cpy) and the subpath start.
     */
    private static Shape parseSvgPath(String d) {
        Path2D.Float path = new Path2D.Float();
        if (d == null || d.isBlank()) return path;
        List<Object> tokens = tokenize(d);
        // The index sits in a one-element array so nextFloat can advance it.
        int[] idx = {0};
        // Starting as 'M' lets data that opens with bare numbers be read as a moveto.
        char cmd = 'M'; float x=0, y=0, cpx=0, cpy=0, startX=0, startY=0;
        while (idx[0] < tokens.size()) {
            Object tok = tokens.get(idx[0]);
            // A letter token only switches the current command. Numbers that follow reuse it, so
            // "L1 1 2 2" draws two lines.
            if (tok instanceof Character) { cmd = (char) tok; idx[0]++; continue; }
            switch (cmd) {
                // After a moveto, further coordinate pairs are implicit linetos, as the command
                // switches to 'L' or 'l'.
                case 'M' -> { float nx=nextFloat(tokens,idx),ny=nextFloat(tokens,idx); x=nx;y=ny; path.moveTo(x,y);cpx=x;cpy=y;startX=x;startY=y;cmd='L'; }
                case 'm' -> { float nx=nextFloat(tokens,idx),ny=nextFloat(tokens,idx); x+=nx;y+=ny; path.moveTo(x,y);cpx=x;cpy=y;startX=x;startY=y;cmd='l'; }
                case 'L' -> { float nx=nextFloat(tokens,idx),ny=nextFloat(tokens,idx); x=nx;y=ny; path.lineTo(x,y);cpx=x;cpy=y; }
                case 'l' -> { float nx=nextFloat(tokens,idx),ny=nextFloat(tokens,idx); x+=nx;y+=ny; path.lineTo(x,y);cpx=x;cpy=y; }
                case 'H' -> { float nx=nextFloat(tokens,idx);x=nx; path.lineTo(x,y);cpx=x;cpy=y; }
                case 'h' -> { float nx=nextFloat(tokens,idx);x+=nx; path.lineTo(x,y);cpx=x;cpy=y; }
                case 'V' -> { float ny=nextFloat(tokens,idx);y=ny; path.lineTo(x,y);cpx=x;cpy=y; }
                case 'v' -> { float ny=nextFloat(tokens,idx);y+=ny; path.lineTo(x,y);cpx=x;cpy=y; }
                case 'C' -> { float x1=nextFloat(tokens,idx),y1=nextFloat(tokens,idx),x2=nextFloat(tokens,idx),y2=nextFloat(tokens,idx),xe=nextFloat(tokens,idx),ye=nextFloat(tokens,idx);cpx=x2;cpy=y2;x=xe;y=ye;path.curveTo(x1,y1,x2,y2,x,y); }
                case 'c' -> { float x1=x+nextFloat(tokens,idx),y1=y+nextFloat(tokens,idx),x2=x+nextFloat(tokens,idx),y2=y+nextFloat(tokens,idx),xe=x+nextFloat(tokens,idx),ye=y+nextFloat(tokens,idx);cpx=x2;cpy=y2;x=xe;y=ye;path.curveTo(x1,y1,x2,y2,x,y); }
                // The first control point mirrors the previous one through the current point. For
                // example, with the current point at 10,10 and the last control at 8,6, it becomes
                // 12,14.
                case 'S' -> { float x2=nextFloat(tokens,idx),y2=nextFloat(tokens,idx),xe=nextFloat(tokens,idx),ye=nextFloat(tokens,idx);float ctrlX=2*x-cpx,ctrlY=2*y-cpy;cpx=x2;cpy=y2;x=xe;y=ye;path.curveTo(ctrlX,ctrlY,x2,y2,x,y); }
                case 's' -> { float x2=x+nextFloat(tokens,idx),y2=y+nextFloat(tokens,idx),xe=x+nextFloat(tokens,idx),ye=y+nextFloat(tokens,idx);float ctrlX=2*x-cpx,ctrlY=2*y-cpy;cpx=x2;cpy=y2;x=xe;y=ye;path.curveTo(ctrlX,ctrlY,x2,y2,x,y); }
                case 'Q' -> { float x1=nextFloat(tokens,idx),y1=nextFloat(tokens,idx),xe=nextFloat(tokens,idx),ye=nextFloat(tokens,idx);cpx=x1;cpy=y1;x=xe;y=ye;path.quadTo(x1,y1,x,y); }
                case 'q' -> { float x1=x+nextFloat(tokens,idx),y1=y+nextFloat(tokens,idx),xe=x+nextFloat(tokens,idx),ye=y+nextFloat(tokens,idx);cpx=x1;cpy=y1;x=xe;y=ye;path.quadTo(cpx,cpy,x,y); }
                // The reflected control point is stored in cpx/cpy, so a following T or t chains
                // the reflection again.
                case 'T' -> { float xe=nextFloat(tokens,idx),ye=nextFloat(tokens,idx);float ctrlX=2*x-cpx,ctrlY=2*y-cpy;cpx=ctrlX;cpy=ctrlY;x=xe;y=ye;path.quadTo(cpx,cpy,x,y); }
                case 't' -> { float xe=x+nextFloat(tokens,idx),ye=y+nextFloat(tokens,idx);float ctrlX=2*x-cpx,ctrlY=2*y-cpy;cpx=ctrlX;cpy=ctrlY;x=xe;y=ye;path.quadTo(cpx,cpy,x,y); }
                // The radii, rotation and two flag values are read and dropped; the arc is drawn
                // as a straight line to its endpoint.
                case 'A','a' -> { nextFloat(tokens,idx);nextFloat(tokens,idx);nextFloat(tokens,idx);nextFloat(tokens,idx);nextFloat(tokens,idx);float xe=nextFloat(tokens,idx),ye=nextFloat(tokens,idx);if(cmd=='a'){xe+=x;ye+=y;}x=xe;y=ye;path.lineTo(x,y);cpx=x;cpy=y; }
                // Closing returns the current point to the subpath start, so relative commands
                // after z are measured from there.
                case 'Z','z' -> { path.closePath(); x=startX; y=startY; cpx=x; cpy=y; }
                // Unknown command letters skip one token at a time.
                default -> idx[0]++;
            }
        }
        return path;
    }

    /**
     * Splits path data into Character command tokens and Float number tokens. For example,
     * "M10-5.5.5" gives M, 10, -5.5 and 0.5, because a sign or a second dot starts a new number.
     */
    private static List<Object> tokenize(String d) {
        List<Object> tokens = new ArrayList<>();
        int i=0, len=d.length();
        while (i<len) {
            char c=d.charAt(i);
            if (Character.isLetter(c)) { tokens.add(c); i++; }
            else if (c==','||c==' '||c=='\t'||c=='\n'||c=='\r') { i++; }
            else if (c=='-'||c=='+'||c=='.'||Character.isDigit(c)) {
                // A leading sign or dot is consumed before the digit loop. At most one dot is
                // accepted per number.
                int s=i; boolean dot=(c=='.');
                if(c=='-'||c=='+'||c=='.') i++;
                // An 'e' or 'E' is taken as an exponent only when a character follows it, with an
                // optional sign after it.
                while(i<len){char nc=d.charAt(i);if(Character.isDigit(nc))i++;else if(nc=='.'&&!dot){dot=true;i++;}else if((nc=='e'||nc=='E')&&i+1<len){i++;if(d.charAt(i)=='-'||d.charAt(i)=='+')i++;}else break;}
                // Text that cannot parse as a number is dropped without a token.
                try{tokens.add(Float.parseFloat(d.substring(s,i)));}catch(NumberFormatException ignored){}
            }else i++;
        }
        return tokens;
    }

    /**
     * Returns 0 without advancing when the tokens are exhausted or the next token is a command
     * letter, so missing coordinates read as 0.
     */
    private static float nextFloat(List<Object> tokens, int[] idx) {
        if (idx[0]>=tokens.size()) return 0f;
        Object t=tokens.get(idx[0]);
        if (!(t instanceof Float)) return 0f;
        idx[0]++; return (Float)t;
    }
}
