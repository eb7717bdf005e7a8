package com.lorrotro.iqszclient.crosshair;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Full pixel-grid crosshair editor.
 *
 * <p>Design notes:
 * <ul>
 *   <li>The grid is 17×17 (odd dimensions) so there is always one dead-centre
 *       cell (row=8, col=8). This lets you draw arms that are <em>symmetric
 *       around that centre</em> regardless of how many pixels wide the arm is.
 *       Example: a 3-px-wide, 5-px-tall cross centred at col 8 spans
 *       cols 7–9, rows 6–10.</li>
 *   <li>We also draw two thin purple centre-axis lines over the grid so you
 *       can visually confirm symmetry while editing.</li>
 *   <li>On confirm the 17×17 grid is stored as a flat {@code boolean[289]}
 *       in FeatureSettings.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class CrosshairEditorScreen extends class_437 {

    // 17 = 16 pixels + 1 extra column/row → symmetric around (8,8)
    // The old 16×16 grid had no dead-centre cell.
    private static final int GRID_SIZE = 17;
    /**
     * Row count, kept apart from GRID_SIZE so the grid can be non-square; index math always uses
     * GRID_SIZE as the row stride.
     */
    private static final int GRID_SIZE_H = 17;
    private static final int CELL_PX   = 22;   // cell size on screen
    private static final int GRID_W    = GRID_SIZE * CELL_PX;
    private static final int GRID_H    = GRID_SIZE_H * CELL_PX;
    private static final int GRID_TOTAL = GRID_SIZE * GRID_SIZE_H;

    private final boolean[] pixels;
    /** Set while the left button is held (paint); erasing is set while the right button is held. */
    private boolean painting = false;
    private boolean erasing  = false;

    private int gridOriginX, gridOriginY;

    // ---- Preset definitions ----
    private static final String[] PRESET_LABELS = {
            "Plus", "Cross", "Dot", "Circle", "Brackets", "Sniper"
    };

    public CrosshairEditorScreen() {
        super(class_2561.method_43470("Pixel Crosshair Editor"));

        FeatureSettings fs = FeatureSettings.getInstance();
        boolean[] src = fs.crosshairPixels;

        // Migrate from the old 16×16 layout to the new 17×17 layout.
        // Old index: row*16 + col  (stride 16)
        // New index: row*17 + col  (stride 17)
        if (src.length == GRID_TOTAL) {
            // Already migrated — use as-is.
            pixels = src.clone();
        } else {
            // Migration path: any saved array whose length is not 289 is treated as the 16-wide
            // layout. A source shorter than 256 makes arraycopy throw, and values past index 255
            // are dropped.
            pixels = new boolean[GRID_TOTAL];  // 289
            for (int r = 0; r < 16; r++) {
                // Each old row of 16 moves to the start of a 17-wide row. For example, old index
                // 2*16+3=35 lands at 2*17+3=37, so every cell keeps its row and column.
                System.arraycopy(src, r * 16, pixels, r * GRID_SIZE, 16);
            }
            // Column 16 and row 16 are left empty.
        }
    }

    @Override
    protected void method_25426() {
        int w = this.field_22789;
        int h = this.field_22790;
        // The grid is centred and then shifted 80px left so the preview at GRID_W+40 fits to the
        // right. With GRID_W=374 and a width of 854, the origin is 240-80=160.
        gridOriginX = (w - GRID_W) / 2 - 80; // nudge left to leave space for preview
        gridOriginY = (h - GRID_H) / 2;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xDD0A0A10);

        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Pixel Crosshair Editor"), this.field_22789 / 2, 20, 0xFFFFFFFF);

        // ---- Grid background ----
        ctx.method_25294(
                gridOriginX - 2, gridOriginY - 2,
                gridOriginX + GRID_W + 2, gridOriginY + GRID_H + 2,
                0xFF2A2A2A);

        // ---- Pixels ----
        for (int row = 0; row < GRID_SIZE_H; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                int px = gridOriginX + col * CELL_PX;
                int py = gridOriginY + row * CELL_PX;
                // Row-major index with stride GRID_SIZE must match paintAt, set and the preview
                // loop, or cells will drift between editing and display.
                int idx = row * GRID_SIZE + col;
                int color;
                if (pixels[idx]) {
                    color = 0xFFFFFFFF;
                } else {
                    boolean isCentre = (row == 8 && col == 8);
                    boolean isAxis   = (row == 8 || col == 8);
                    if (isCentre)      color = 0xFF2A2A55; // centre cell — slightly brighter
                    else if (isAxis)   color = 0xFF1E1E38; // axis cells — dim blue tint
                    else               color = 0xFF1A1A1A;
                }
                // Inset by 1px for gap between cells
                ctx.method_25294(px, py, px + CELL_PX - 1, py + CELL_PX - 1, color);
            }
        }

        // ---- Grid lines ----
        for (int i = 0; i <= GRID_SIZE; i++) {
            int x = gridOriginX + i * CELL_PX;
            ctx.method_25294(x, gridOriginY, x + 1, gridOriginY + GRID_H, 0xFF333333);
        }
        for (int i = 0; i <= GRID_SIZE_H; i++) {
            int y = gridOriginY + i * CELL_PX;
            ctx.method_25294(gridOriginX, y, gridOriginX + GRID_W, y + 1, 0xFF333333);
        }

        // ---- Centre-axis lines (purple, over the grid) ----
        // col 8 line is the vertical axis, row 8 is the horizontal axis.
        int axisGX = gridOriginX + 8 * CELL_PX;
        int axisGY = gridOriginY + 8 * CELL_PX;
        // Drawn after the cells and grid lines so the purple axis stays on top.
        ctx.method_25294(axisGX, gridOriginY, axisGX + 1, gridOriginY + GRID_H, 0xFF6C63FF);
        ctx.method_25294(gridOriginX, axisGY, gridOriginX + GRID_W, axisGY + 1, 0xFF6C63FF);

        // ---- Preview ----
        int previewX = gridOriginX + GRID_W + 40;
        int previewY = gridOriginY + GRID_H / 2 - 30;
        ctx.method_27535(this.field_22793, class_2561.method_43470("Preview"),
                previewX, previewY - 16, 0xFFAAAAAA);
        // The preview uses 3px per cell, so the whole grid is 51×51px beside the editor.
        for (int row = 0; row < GRID_SIZE_H; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                if (pixels[row * GRID_SIZE + col]) {
                    ctx.method_25294(
                            previewX + col * 3, previewY + row * 3,
                            previewX + col * 3 + 3, previewY + row * 3 + 3,
                            0xFFFFFFFF);
                }
            }
        }

        // ---- Preset buttons ----
        int btnY = gridOriginY + GRID_H + 16;
        int btnW = 72, btnH = 22, btnGap = 8;
        int totalBtnW = PRESET_LABELS.length * btnW + (PRESET_LABELS.length - 1) * btnGap;
        // Six 72px buttons with five 8px gaps come to 472px. This layout must stay identical to
        // handleButtonClick, which repeats it for hit testing.
        int btnStartX = (this.field_22789 - totalBtnW) / 2;

        ctx.method_27535(this.field_22793, class_2561.method_43470("Presets:"),
                btnStartX - 56, btnY + 5, 0xFFAAAAAA);

        for (int i = 0; i < PRESET_LABELS.length; i++) {
            int bx = btnStartX + i * (btnW + btnGap);
            drawButton(ctx, bx, btnY, btnW, btnH, PRESET_LABELS[i], mouseX, mouseY);
        }

        // ---- Clear / Confirm buttons ----
        int confirmY = btnY + btnH + 12;
        int halfW = this.field_22789 / 2;
        drawButton(ctx, halfW - 90, confirmY, 80, 24, "Clear",   mouseX, mouseY);
        drawButton(ctx, halfW +  10, confirmY, 80, 24, "Confirm", mouseX, mouseY);

        ctx.method_27534(this.field_22793,
                class_2561.method_43470("LMB = paint   RMB = erase   ESC = cancel"),
                this.field_22789 / 2, confirmY + 32, 0xFF888888);

        // Symmetry hint
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Purple axis = center (col/row 8) \u2014 use it for odd-pixel-wide arms"),
                this.field_22789 / 2, confirmY + 46, 0xFF6C63FF);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void drawButton(class_332 ctx, int x, int y, int w, int h,
                             String label, int mx, int my) {
        // The right and bottom edges are exclusive, matching the fill rectangle.
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        ctx.method_25294(x, y, x + w, y + h, hov ? 0xFF3A3A4A : 0xFF252530);
        // Border
        ctx.method_25294(x, y, x + w, y + 1, 0xFF6C63FF);
        ctx.method_25294(x, y + h - 1, x + w, y + h, 0xFF6C63FF);
        ctx.method_25294(x, y, x + 1, y + h, 0xFF6C63FF);
        ctx.method_25294(x + w - 1, y, x + w, y + h, 0xFF6C63FF);
        ctx.method_27534(this.field_22793, class_2561.method_43470(label),
                x + w / 2, y + (h - 8) / 2, 0xFFFFFFFF);
    }

    // ---- Mouse input ----

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798();
        double my = click.comp_4799();
        int button = click.method_74245();
        if (button == 0) {
            painting = true;
            // A left click paints first and then checks the buttons. Buttons lie below the grid,
            // so the two never overlap, but a click on Clear still reaches paintAt, which ignores
            // it as out of range.
            paintAt((int) mx, (int) my, true);
            // Check buttons
            handleButtonClick((int) mx, (int) my);
        } else if (button == 1) {
            erasing = true;
            paintAt((int) mx, (int) my, false);
        }
        // The super call still runs after our own handling, so widget handling is not bypassed.
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        double mx = click.comp_4798();
        double my = click.comp_4799();
        // Painting and erasing are checked separately; if both buttons are held, a drag sets each
        // cell true and then false.
        if (painting) paintAt((int) mx, (int) my, true);
        if (erasing)  paintAt((int) mx, (int) my, false);
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // A release of either button ends both modes.
        painting = false;
        erasing  = false;
        return super.method_25406(click);
    }

    private void paintAt(int mx, int my, boolean value) {
        // floorDiv keeps points just left of or above the origin negative, so they are rejected;
        // truncating division would map -5 to column 0.
        int col = Math.floorDiv(mx - gridOriginX, CELL_PX);
        int row = Math.floorDiv(my - gridOriginY, CELL_PX);
        if (col >= 0 && col < GRID_SIZE && row >= 0 && row < GRID_SIZE_H) {
            pixels[row * GRID_SIZE + col] = value;
        }
    }

    private void handleButtonClick(int mx, int my) {
        // These values must equal the preset layout in method_25394; getBtnY holds the same
        // formula.
        int btnY = gridOriginY + GRID_H + 16;
        int btnW = 72, btnH = 22, btnGap = 8;
        int totalBtnW = PRESET_LABELS.length * btnW + (PRESET_LABELS.length - 1) * btnGap;
        int btnStartX = (this.field_22789 - totalBtnW) / 2;

        for (int i = 0; i < PRESET_LABELS.length; i++) {
            int bx = btnStartX + i * (btnW + btnGap);
            if (mx >= bx && mx < bx + btnW && my >= btnY && my < btnY + btnH) {
                applyPreset(i);
                return;
            }
        }

        int confirmY = btnY + btnH + 12;
        int halfW = this.field_22789 / 2;

        // Clear
        if (mx >= halfW - 90 && mx < halfW - 10 && my >= confirmY && my < confirmY + 24) {
            Arrays.fill(pixels, false);
        }
        // Confirm
        if (mx >= halfW + 10 && mx < halfW + 90 && my >= confirmY && my < confirmY + 24) {
            confirm();
        }
    }

    private int getBtnY() {
        return gridOriginY + GRID_H + 16;
    }

    @Override
    public boolean method_25404(class_11908 ki) {
        int keyCode = ki.comp_4795();
        // GLFW key codes: 256 is Escape, which closes without saving; 257 is Enter, which saves
        // like Confirm.
        if (keyCode == 256) { // Escape
            this.method_25419();
            return true;
        }
        if (keyCode == 257) { // Enter
            confirm();
            return true;
        }
        return super.method_25404(ki);
    }

    // ---- Preset builder ----

    private void applyPreset(int index) {
        // Each preset replaces the grid instead of layering on top of the current drawing.
        Arrays.fill(pixels, false);
        // NOTE: all preset builders use set(row, col) with GRID_SIZE = 17,
        // so any centred drawing naturally uses col/row 8 as the centre axis.

        switch (index) {
            case 0 -> buildPlus();
            case 1 -> buildCross();
            case 2 -> buildDot();
            case 3 -> buildCircle();
            case 4 -> buildBrackets();
            case 5 -> buildSniper();
        }
    }

    /** Set a pixel with bounds checking against GRID_SIZE (17). */
    private void set(int row, int col) {
        // Out-of-range coordinates are silently ignored, which lets builders like buildCircle
        // round near the edges without guarding.
        if (row >= 0 && row < GRID_SIZE && col >= 0 && col < GRID_SIZE) {
            pixels[row * GRID_SIZE + col] = true;
        }
    }

    /** Symmetric plus with arms at cols/rows 4–6 and 10–12 around centre col/row 8. */
    private void buildPlus() {
        // For i=4..6 the mirror is 16-i, giving 12..10, so the arms leave a gap of cells 7–9
        // around the centre.
        for (int i = 4; i <= 6; i++) {
            set(8, i);      // left arm
            set(8, 16 - i); // right arm (mirror)
            set(i, 8);      // top arm
            set(16 - i, 8); // bottom arm (mirror)
        }
    }

    private void buildCross() {
        // On the 17×17 grid both diagonals cross at (8,8), since sz-1-8=8.
        int sz = Math.min(GRID_SIZE, GRID_SIZE_H);
        for (int i = 0; i < sz; i++) {
            set(i,          i);
            set(i,  sz - 1 - i);
        }
    }

    /** Symmetric 3×3 dot centred at (8,8). */
    private void buildDot() {
        for (int r = 7; r <= 9; r++)
            for (int c = 7; c <= 9; c++)
                set(r, c);
    }

    /** Circle centred at (8,8), radius 5. */
    private void buildCircle() {
        double cx = 8, cy = 8, r = 5;
        // A 0.15rad step gives about 42 samples. Casting to int truncates toward zero, so the
        // circle is slightly skewed toward lower indices and some cells may repeat or be skipped.
        for (double angle = 0; angle < Math.PI * 2; angle += 0.15) {
            set((int) (cy + r * Math.sin(angle)), (int) (cx + r * Math.cos(angle)));
        }
    }

    private void buildBrackets() {
        // Each corner is a 4-cell L meeting at (4,4), (4,12), (12,4) or (12,12); 16-i mirrors
        // across centre 8.
        for (int i = 4; i <= 7; i++) {
            set(i, 4);        // top-left corner, vertical part
            set(i, 12);       // top-right corner, vertical part
            set(16 - i, 4);   // bottom-left corner, vertical part
            set(16 - i, 12);  // bottom-right corner, vertical part
            set(4, i);        // top-left corner, horizontal part
            set(4, 16 - i);   // top-right corner, horizontal part
            set(12, i);       // bottom-left corner, horizontal part
            set(12, 16 - i);  // bottom-right corner, horizontal part
        }
    }

    private void buildSniper() {
        // Thin horizontal line along row 8
        for (int i = 0; i < GRID_SIZE; i++) set(8, i);
        // Thin vertical line along col 8
        for (int i = 0; i < GRID_SIZE_H; i++) set(i, 8);
    }

    // ---- Confirm ----

    private void confirm() {
        FeatureSettings fs = FeatureSettings.getInstance();
        // A copy is stored so later edits to this screen's array cannot alter the saved settings.
        fs.crosshairPixels = pixels.clone();
        fs.save();
        this.method_25419();
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // no-op
    }

    @Override
    public boolean method_25421() {
        // Returning false means the game is not paused while this screen is open.
        return false;
    }
}
