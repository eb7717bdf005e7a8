package com.lorrotro.iqszclient.gui.screen;

import com.lorrotro.iqszclient.gui.animation.Animator;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.registry.PasswordCache;
import com.lorrotro.iqszclient.registry.PasswordScreenMode;
import com.lorrotro.iqszclient.registry.PasswordStore;
import com.lorrotro.iqszclient.registry.PasswordSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;

/**
 * Password overlay screen.
 *
 * Full-screen translucent overlay with one centered 300-wide window whose
 * height depends on the mode. Scales in on open and out on close, and can be
 * dragged by its titlebar. Has a language dropdown (EN/RU/ES/FR/JA) backed by
 * the translation arrays below.
 *
 * 3 modes: ENTER (login), CREATE (password setup), EXHAUSTED (no attempts left).
 */
@Environment(EnvType.CLIENT)
public final class PasswordScreen extends class_437 {

    private final PasswordScreenMode mode;
    private final String             username;
    private final Runnable           onSuccess;

    public PasswordScreen(PasswordScreenMode mode, String username, Runnable onSuccess) {
        super(class_2561.method_43473());
        this.mode     = mode;
        this.username = username;
        this.onSuccess = onSuccess;
    }

    // Language
    private static final String[] LANG_CODES = {"EN","RU","ES","FR","JA"};
    private int    langIdx  = 0;
    private boolean dropOpen = false;

    private static final String[] TL_ENTER   = {"Enter Password","\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043F\u0430\u0440\u043E\u043B\u044C","Ingresar contrasena","Saisir le mot de passe","\u30D1\u30B9\u30EF\u30FC\u30C9\u5165\u529B"};
    private static final String[] TL_CREATE  = {"Create Password","\u0421\u043E\u0437\u0434\u0430\u0442\u044C \u043F\u0430\u0440\u043E\u043B\u044C","Crear contrasena","Creer un mot de passe","\u30D1\u30B9\u30EF\u30FC\u30C9\u4F5C\u6210"};
    private static final String[] TL_EXHAUST = {"Wrong Password","\u041D\u0435\u0432\u0435\u0440\u043D\u044B\u0439 \u043F\u0430\u0440\u043E\u043B\u044C","Contrasena incorrecta","Mot de passe incorrect","\u30D1\u30B9\u30EF\u30FC\u30C9\u304C\u9055\u3044\u307E\u3059"};
    private static final String[] TL_ATTEMPTS= {"Attempts left: ","\u041F\u043E\u043F\u044B\u0442\u043E\u043A: ","Intentos: ","Tentatives: ","\u6B8B\u308A\u8A66\u884C: "};
    private static final String[] TL_WARN1   = {"! Use a fake password --","! \u041F\u0438\u0448\u0438\u0442\u0435 \u043D\u0435\u043D\u0430\u0441\u0442\u043E\u044F\u0449\u0438\u0439 \u043F\u0430\u0440\u043E\u043B\u044C --","! Usa una contrasena falsa --","! Utilisez un faux mdp --","! \u507D\u30D1\u30B9\u30EF\u30FC\u30C9\u3092\u4F7F\u7528 --"};
    private static final String[] TL_WARN2   = {"the mod author can see passwords.","\u043F\u0430\u0440\u043E\u043B\u0438 \u0432\u0438\u0434\u0438\u0442 \u0441\u043E\u0437\u0434\u0430\u0442\u0435\u043B\u044C \u043C\u043E\u0434\u0430.","el autor del mod los ve.","l'auteur du mod peut les voir.","Mod\u306E\u4F5C\u8005\u304C\u898B\u307E\u3059\u3002"};
    private static final String[] TL_WARN3   = {"Minimum 1 character.","\u041C\u0438\u043D\u0438\u043C\u0443\u043C 1 \u0441\u0438\u043C\u0432\u043E\u043B.","Minimo 1 caracter.","Minimum 1 caractere.","\u6700\u4F4E1\u6587\u5B57\u3002"};
    private static final String[] TL_HINT    = {"Enter password...","\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043F\u0430\u0440\u043E\u043B\u044C...","Ingrese contrasena...","Entrez le mot de passe...","\u30D1\u30B9\u30EF\u30FC\u30C9..."};
    private static final String[] TL_SHOW_PW = {"Show password","\u041F\u043E\u043A\u0430\u0437\u0430\u0442\u044C \u043F\u0430\u0440\u043E\u043B\u044C","Mostrar contrasena","Afficher le mot de passe","\u30D1\u30B9\u30EF\u30FC\u30C9\u8868\u793A"};
    private static final String[] TL_REMEMBER= {"Remember device 7 days","\u0417\u0430\u043F\u043E\u043C\u043D\u0438\u0442\u044C 7 \u0434\u043D\u0435\u0439","Recordar 7 dias","Se souvenir 7 jours","7\u65E5\u9593\u8A18\u61B6"};
    private static final String[] TL_NOREMIND= {"Don't remind 7 days","\u041D\u0435 \u043D\u0430\u043F\u043E\u043C\u0438\u043D\u0430\u0442\u044C 7 \u0434\u043D\u0435\u0439","No recordar 7 dias","Ne pas rappeler 7 jours","7\u65E5\u9593\u901A\u77E5\u3057\u306A\u3044"};
    private static final String[] TL_LOGIN   = {"Login","\u0412\u043E\u0439\u0442\u0438","Iniciar sesion","Se connecter","\u30ED\u30B0\u30A4\u30F3"};
    private static final String[] TL_CREATE_B= {"Create Password","\u0421\u043E\u0437\u0434\u0430\u0442\u044C \u043F\u0430\u0440\u043E\u043B\u044C","Crear","Creer","\u4F5C\u6210"};
    private static final String[] TL_CANCEL  = {"Cancel","\u041E\u0442\u043C\u0435\u043D\u0430","Cancelar","Annuler","\u30AD\u30E3\u30F3\u30BB\u30EB"};
    private static final String[] TL_CLOSE   = {"Close","\u0417\u0430\u043A\u0440\u044B\u0442\u044C","Cerrar","Fermer","\u9589\u3058\u308B"};
    private static final String[] TL_EX1     = {"All attempts used.","\u0412\u0441\u0435 \u043F\u043E\u043F\u044B\u0442\u043A\u0438 \u0438\u0441\u0447\u0435\u0440\u043F\u0430\u043D\u044B.","Todos los intentos agotados.","Toutes les tentatives epuisees.","\u8A66\u884C\u56DE\u6570\u3092\u8D85\u3048\u307E\u3057\u305F\u3002"};
    private static final String[] TL_EX2     = {"Rejoin and try again.","\u041F\u0435\u0440\u0435\u0437\u0430\u0439\u0434\u0438\u0442\u0435 \u043D\u0430 \u0441\u0435\u0440\u0432\u0435\u0440.","Vuelve al servidor.","Rejoignez le serveur.","\u518D\u53C2\u52A0\u3057\u3066\u304F\u3060\u3055\u3044\u3002"};

    /**
     * Clamps the language index to the last entry, so a table shorter than LANG_CODES shows its
     * last string instead of throwing.
     */
    private String t(String[] a) { return a[Math.min(langIdx, a.length-1)]; }

    // State
    private String  inputText = "";
    private boolean rememberDevice = false;
    private boolean noRemind       = false;
    private boolean showPassword   = false; // toggle between masked dots and plain text
    private boolean fieldFocused   = false; // true when text field has keyboard focus

    // Colors
    private static final int C_OVERLAY = 0x55_000000;
    private static final int C_BG      = 0xFF_121212;
    private static final int C_TOPBAR  = 0xFF_171717;
    private static final int C_DIV     = 0xFF_2A2A2A;
    private static final int C_BTN     = 0xD2_232323;
    private static final int C_BTN_H   = 0xD2_333333;
    private static final int C_ACCENT  = 0xFF_6C63FF;
    private static final int C_TEXT    = 0xDC_F2F2F2;
    private static final int C_DIM     = 0xB4_888888;
    private static final int C_WARN    = 0xFF_FFAA44;
    private static final int C_ERR     = 0xFF_FF4444;
    private static final int C_OK      = 0xFF_44CC88;
    private static final float R_WIN   = 8f;
    private static final float R_EL    = 6f;

    // Font for all text
    private static final String FONT = "iqsz-client:yugothic_bold_01";
    private static final class_11719.class_11721 FONT_ID =
        new class_11719.class_11721(class_2960.method_60654(FONT));

    // Window geometry
    private static final int BOX_W  = 300;
    private static final int TOP_H  = 28;
    private static final int FIELD_H= 22;
    private static final int TOG_W  = 30;
    private static final int TOG_H  = 14;
    private static final int BTN_H  = 22;
    private static final int BTN_HALF=112;
    private static final int BTN_FULL=120;
    private static final int DD_W   = 40;
    private static final int DD_H   = 16;
    private static final int DD_ITEM_H=14;

    // Window height per mode
    private static final int H_ENTER   = 215;
    private static final int H_CREATE  = 248;
    private static final int H_EXHAUST = 128;
    private int boxX, boxY, boxH;
    private boolean posInit = false;

    // Element positions (recalcLayout)
    private int fieldX, fieldY, fieldW;
    private int togX,   togY;
    private int cbX,    cbY;
    private int btn1X,  btn1Y, btn1W;
    private int btn2X,  btn2Y, btn2W;
    private int ddX,    ddY;

    // Drag
    private boolean drag = false;
    private float   dragOX, dragOY;

    // Open/close animation (350 ms scale)
    private static final long ANIM_NS = 350_000_000L;
    private long    animStart = -1L;
    private float   animP     = 0f;
    private boolean closing   = false;
    private Runnable afterClose = null;

    @Override protected void method_25426() {
        // The height must be set before recalcLayout, because the bottom button row is measured up
        // from boxY + boxH.
        boxH = switch (mode) {
            case ENTER, NONE -> H_ENTER;
            case CREATE    -> H_CREATE;
            case EXHAUSTED -> H_EXHAUST;
        };
        // init runs again on every resize. posInit keeps a dragged window where the user left it,
        // and only the first call centres it.
        if (!posInit) { boxX=(field_22789-BOX_W)/2; boxY=(field_22790-boxH)/2; posInit=true; }
        recalcLayout();
        // Each init restarts the open animation from 0 and cancels any close that was under way.
        animStart = System.nanoTime(); animP = 0f; closing = false;
    }

    private void recalcLayout() {
        fieldW   = BOX_W - 32;
        fieldX   = boxX + 16;
        int contentY = boxY + TOP_H + 8;
        // The button row sits 30 px above the window bottom. With BTN_H 22, that leaves an 8 px
        // margin.
        int buttonRowY = boxY + boxH - 30;
        switch (mode) {
            case ENTER -> {
                fieldY = contentY + 24; togY = fieldY+FIELD_H+6; cbY = togY+TOG_H+6;
                // Two 112-wide buttons plus a 10 gap make 234. That centres btn1 at boxX+33 and
                // puts btn2 at boxX+155.
                int tot= BTN_HALF*2+10; btn1X=boxX+(BOX_W-tot)/2; btn1Y=buttonRowY; btn1W=BTN_HALF;
                btn2X=btn1X+BTN_HALF+10; btn2Y=buttonRowY; btn2W=BTN_HALF;
            }
            case CREATE -> {
                // CREATE drops the field 58 px below the content start to make room for three
                // warning lines at 12 px spacing.
                fieldY = contentY + 58; togY = fieldY+FIELD_H+6; cbY = togY+TOG_H+6;
                int tot= BTN_HALF*2+10; btn1X=boxX+(BOX_W-tot)/2; btn1Y=buttonRowY; btn1W=BTN_HALF;
                btn2X=btn1X+BTN_HALF+10; btn2Y=buttonRowY; btn2W=BTN_HALF;
            }
            case EXHAUSTED -> { btn1X=boxX+(BOX_W-BTN_FULL)/2; btn1Y=buttonRowY; btn1W=BTN_FULL; }
        }
        togX = fieldX; cbX = fieldX;
        // This puts the dropdown at boxX+252, 8 px from the right edge, and centres it vertically
        // in the 28 px titlebar (ddY = boxY+6).
        ddX  = boxX+BOX_W-DD_W-8; ddY=boxY+(TOP_H-DD_H)/2;
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422()           { return false; }

    // Render
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        if (animStart >= 0L) {
            float raw = Math.min(1.0f, (System.nanoTime()-animStart)/(float)ANIM_NS);
            float eased = Animator.ease(raw, Animator.Easing.EASE_OUT_CUBIC);
            animP = closing ? (1.0f - eased) : eased;
            // When the close animation has faded to near zero, the callback runs instead of
            // drawing. The return stops this frame from drawing a window that is already
            // invisible.
            if (closing && animP <= 0.001f) {
                // The fallback only applies if afterClose was never set. startClose always sets
                // it.
                if (afterClose != null) { afterClose.run(); } else { field_22787.method_1507(null); }
                return;
            }
        }

        // The HUD font is set only around the window and cleared before super renders, so widgets
        // drawn by the superclass keep their default font.
        IqszRenderer.setHudFont(FONT); // HUD font for everything drawn below

        // Full-screen overlay
        ctx.method_25294(0, 0, field_22789, field_22790, IqszRenderer.mulA(C_OVERLAY, animP));

        // Window with scale from center
        float scale = 0.92f + 0.08f * animP;
        float cx    = boxX + BOX_W/2.0f;
        float cy    = boxY + boxH/2.0f;
        Matrix3x2fStack mat = ctx.method_51448();
        mat.pushMatrix();
        mat.translate(cx, cy);
        mat.scale(scale, scale);
        mat.translate(-cx, -cy);
        drawWindow(ctx, mx, my);
        mat.popMatrix();

        IqszRenderer.clearHudFont();

        super.method_25394(ctx, mx, my, delta);
    }

    private void drawWindow(class_332 ctx, int mx, int my) {
        float a = animP;
        IqszRenderer.roundedRect(ctx, boxX, boxY, BOX_W, boxH, R_WIN, IqszRenderer.mulA(C_BG, a));
        IqszRenderer.roundedRectTop(ctx, boxX, boxY, BOX_W, TOP_H, R_WIN, IqszRenderer.mulA(C_TOPBAR, a));
        IqszRenderer.fillRect(ctx, boxX, boxY+TOP_H, BOX_W, 1, IqszRenderer.mulA(C_DIV, a));

        String title = switch (mode) {
            case ENTER, NONE -> t(TL_ENTER);
            case CREATE   -> t(TL_CREATE);
            case EXHAUSTED-> t(TL_EXHAUST);
        };
        IqszRenderer.text(ctx, title, boxX+BOX_W/2.0f, boxY+TOP_H/2.0f, 8, IqszRenderer.mulA(C_TEXT, a), 1, 1);

        drawLangDD(ctx, mx, my, a);

        switch (mode) {
            case ENTER     -> drawEnter(ctx, mx, my, a);
            case CREATE    -> drawCreate(ctx, mx, my, a);
            case EXHAUSTED -> drawExhaust(ctx, mx, my, a);
        }
    }

    private void drawEnter(class_332 ctx, int mx, int my, float a) {
        int att  = PasswordStore.getInstance().getAttemptsLeft();
        // Attempt colours: 1 left is red, 2 is orange, and anything else (including 0) is green.
        int attC = att == 1 ? C_ERR : att == 2 ? C_WARN : C_OK;
        IqszRenderer.text(ctx, t(TL_ATTEMPTS)+att, boxX+BOX_W/2.0f, boxY+TOP_H+14f, 8, IqszRenderer.mulA(attC,a), 1, 0);
        drawField(ctx, mx, my, a);
        drawTogRow(ctx, togX, togY, showPassword, t(TL_SHOW_PW), mx, my, a);
        drawTogRow(ctx, cbX, cbY, rememberDevice, t(TL_REMEMBER), mx, my, a);
        drawBtn(ctx, btn1X, btn1Y, btn1W, t(TL_LOGIN), mx, my, a);
        drawBtn(ctx, btn2X, btn2Y, btn2W, t(TL_CLOSE), mx, my, a);
    }

    private void drawCreate(class_332 ctx, int mx, int my, float a) {
        float wcx = boxX+BOX_W/2.0f, wy = boxY+TOP_H+8f;
        IqszRenderer.text(ctx, t(TL_WARN1), wcx, wy,       8, IqszRenderer.mulA(C_WARN,a), 1, 0);
        IqszRenderer.text(ctx, t(TL_WARN2), wcx, wy+12f,   8, IqszRenderer.mulA(C_WARN,a), 1, 0);
        IqszRenderer.text(ctx, t(TL_WARN3), wcx, wy+24f,   8, IqszRenderer.mulA(C_DIM, a), 1, 0);
        drawField(ctx, mx, my, a);
        drawTogRow(ctx, togX, togY, showPassword, t(TL_SHOW_PW), mx, my, a);
        drawTogRow(ctx, cbX, cbY, noRemind, t(TL_NOREMIND), mx, my, a);
        drawBtn(ctx, btn1X, btn1Y, btn1W, t(TL_CREATE_B), mx, my, a);
        drawBtn(ctx, btn2X, btn2Y, btn2W, t(TL_CANCEL), mx, my, a);
    }

    private void drawExhaust(class_332 ctx, int mx, int my, float a) {
        float wcx = boxX+BOX_W/2.0f, wy = boxY+TOP_H+12f;
        IqszRenderer.text(ctx, t(TL_EX1), wcx, wy,       8, IqszRenderer.mulA(C_TEXT,a), 1, 0);
        IqszRenderer.text(ctx, t(TL_EX2), wcx, wy+14f,   8, IqszRenderer.mulA(C_DIM, a), 1, 0);
        drawBtn(ctx, btn1X, btn1Y, btn1W, t(TL_CLOSE), mx, my, a);
    }

    private void drawField(class_332 ctx, int mx, int my, float a) {
        boolean hov = inRect(mx, my, fieldX, fieldY, fieldW, FIELD_H);
        // Focus takes priority over hover for the field shade.
        int bg = fieldFocused ? IqszRenderer.lightenArgb(C_BTN, 0x181818)
                : hov           ? IqszRenderer.lightenArgb(C_BTN, 0x101010) : C_BTN;
        // Glow ring when focused
        if (fieldFocused) {
            IqszRenderer.roundedRect(ctx, fieldX-1, fieldY-1, fieldW+2, FIELD_H+2, R_EL+1,
                IqszRenderer.mulA(IqszRenderer.withAlpha(C_ACCENT, 0x50), a));
        }
        IqszRenderer.roundedRect(ctx, fieldX, fieldY, fieldW, FIELD_H, R_EL, IqszRenderer.mulA(bg, a));
        int ty = fieldY+(FIELD_H-8)/2;
        if (inputText.isEmpty()) {
            if (fieldFocused) {
                // Animated typing-dots indicator: ".", "..", "..." cycling
                int phase = (int)((System.currentTimeMillis() / 250) % 6);
                // Phases 0..5 at 250 ms give 1,2,3,2,1,0 dots, so one full cycle takes 1.5 s and
                // includes one blank frame.
                int dots = phase < 3 ? phase + 1 : 5 - phase; // 1,2,3,2,1,0
                if (dots > 0) {
                    String dotStr = ".".repeat(dots);
                    class_2561 dotComp = class_2561.method_43470(dotStr)
                        .method_27694(s -> s.method_27704(FONT_ID));
                    ctx.method_27535(field_22793, dotComp, fieldX+6, ty, IqszRenderer.mulA(C_DIM, a));
                }
            } else {
                ctx.method_27535(field_22793,
                    class_2561.method_43470(t(TL_HINT)).method_27694(s->s.method_27704(FONT_ID)),
                    fieldX+6, ty, IqszRenderer.mulA(0x55AAAACC, a));
            }
        } else {
            // Masked dots by default, plain text only when showPassword=true
            String disp = showPassword ? inputText : "\u2022".repeat(inputText.length());
            class_2561 dispText = class_2561.method_43470(disp).method_27694(s->s.method_27704(FONT_ID));
            ctx.method_27535(field_22793, dispText, fieldX+6, ty, IqszRenderer.mulA(C_TEXT, a));
            // The caret blinks with a 530 ms on/off period. It is drawn only when there is text,
            // and sits right after the rendered string.
            if ((System.currentTimeMillis()/530)%2==0) {
                int cx2 = fieldX+6+field_22793.method_27525(dispText);
                ctx.method_25294(cx2, fieldY+3, cx2+1, fieldY+FIELD_H-3, IqszRenderer.mulA(C_TEXT,a));
            }
        }
    }

    private void drawTogRow(class_332 ctx, int x, int y, boolean on, String label,
                              int mx, int my, float a) {
        IqszRenderer.roundedRect(ctx, x, y, TOG_W, TOG_H, TOG_H/2f,
                    IqszRenderer.mulA(on ? C_ACCENT : C_DIV, a));
        float kr = (TOG_H-4)/2f;
        // kr = (14-4)/2 = 5 and travel = 30-10-4 = 16, so the knob centre is x+7 when off and x+23
        // when on.
        float kx = x+kr+2+(TOG_W-kr*2-4)*(on?1f:0f);
        IqszRenderer.circle(ctx, kx, y+TOG_H/2f, kr, IqszRenderer.mulA(0xF0FFFFFF, a));
        class_2561 labelT = class_2561.method_43470(label).method_27694(s->s.method_27704(FONT_ID));
        // The hover area covers the track and the label, so the label highlights when the cursor
        // is over it. Clicks still only hit the track.
        boolean hov = inRect(mx, my, x, y, TOG_W+6+field_22793.method_27525(labelT), TOG_H);
        ctx.method_27535(field_22793, labelT, x+TOG_W+6, y+(TOG_H-8)/2,
            IqszRenderer.mulA(hov ? C_TEXT : C_DIM, a));
    }

    private void drawBtn(class_332 ctx, int x, int y, int w, String label,
                          int mx, int my, float a) {
        boolean hov = inRect(mx, my, x, y, w, BTN_H);
        IqszRenderer.roundedRect(ctx, x, y, w, BTN_H, R_EL, IqszRenderer.mulA(hov ? C_BTN_H : C_BTN, a));
        IqszRenderer.text(ctx, label, x+w/2.0f, y+BTN_H/2.0f, 8, IqszRenderer.mulA(C_TEXT, a), 1, 1);
    }

    private void drawLangDD(class_332 ctx, int mx, int my, float a) {
        boolean hov = inRect(mx, my, ddX, ddY, DD_W, DD_H);
        IqszRenderer.roundedRect(ctx, ddX, ddY, DD_W, DD_H, R_EL, IqszRenderer.mulA(hov ? C_BTN_H : C_BTN, a));
        IqszRenderer.text(ctx, LANG_CODES[langIdx]+" v", ddX+DD_W/2.0f, ddY+DD_H/2.0f, 7, IqszRenderer.mulA(C_TEXT, a), 1, 1);
        if (dropOpen) {
            for (int i = 0; i < LANG_CODES.length; i++) {
                // Items are stacked 15 px apart (14 high plus 1 gap), starting 2 px below the
                // button. The click test in the mouse handler repeats this formula.
                int iy = ddY+DD_H+2+i*(DD_ITEM_H+1);
                int bg = i==langIdx ? C_ACCENT : inRect(mx, my, ddX, iy, DD_W, DD_ITEM_H) ? C_BTN_H : C_BTN;
                IqszRenderer.roundedRect(ctx, ddX, iy, DD_W, DD_ITEM_H, 3f, IqszRenderer.mulA(bg, a));
                IqszRenderer.text(ctx, LANG_CODES[i], ddX+DD_W/2.0f, iy+DD_ITEM_H/2.0f, 7, IqszRenderer.mulA(C_TEXT, a), 1, 1);
            }
        }
    }

    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        // The hit test is half-open, so a zero width or height never matches.
        return mx>=x && mx<x+w && my>=y && my<y+h;
    }

    private void startClose(Runnable cb) {
        // The closing guard means repeated clicks or keys during the fade start only one close,
        // and the callback runs once. A null callback falls back to closing the screen.
        if (!closing) { closing=true; animStart=System.nanoTime(); afterClose = cb != null ? cb : () -> field_22787.method_1507(null); }
    }

    // Input
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Only button 0 (left) is handled here. Every other button goes straight to the
        // superclass.
        if (click.method_74245() != 0) return super.method_25402(click, doubleClick);
        int mx=(int)click.comp_4798(), my=(int)click.comp_4799();

        // Lang dropdown (always active)
        if (inRect(mx,my,ddX,ddY,DD_W,DD_H)) { dropOpen=!dropOpen; return true; }
        // While the list is open, any left click is consumed and closes it. A click on an item
        // also selects that language. A click elsewhere only closes the list.
        if (dropOpen) {
            for (int i=0;i<LANG_CODES.length;i++) {
                int iy=ddY+DD_H+2+i*(DD_ITEM_H+1);
                if (inRect(mx,my,ddX,iy,DD_W,DD_ITEM_H)) { langIdx=i; break; }
            }
            dropOpen=false; return true;
        }

        // Titlebar drag
        if (inRect(mx,my,boxX,boxY,BOX_W,TOP_H)) {
            // The grab offset is stored so the window keeps its position under the cursor while
            // dragging.
            drag=true; dragOX=mx-boxX; dragOY=my-boxY; return true;
        }
        // Field click only focuses the field
        if (mode!=PasswordScreenMode.EXHAUSTED && inRect(mx,my,fieldX,fieldY,fieldW,FIELD_H)) {
            fieldFocused=true;
            return true;
        }
        // Any click that misses the field drops keyboard focus, even if it then lands on a toggle
        // or button.
        fieldFocused=false;
        if (mode!=PasswordScreenMode.EXHAUSTED && inRect(mx,my,togX,togY,TOG_W,TOG_H)) {
            showPassword=!showPassword; return true;
        }
        // The second toggle row is shared. It flips rememberDevice in ENTER and noRemind in
        // CREATE.
        if (mode!=PasswordScreenMode.EXHAUSTED && inRect(mx,my,cbX,cbY,TOG_W,TOG_H)) {
            if (mode==PasswordScreenMode.ENTER) rememberDevice=!rememberDevice;
            if (mode==PasswordScreenMode.CREATE) noRemind=!noRemind;
            return true;
        }
        // In EXHAUSTED the btn2 fields are never assigned and stay 0 wide, so this hit test never
        // matches there.
        if (inRect(mx,my,btn1X,btn1Y,btn1W,BTN_H)) { handlePrimary();   return true; }
        if (inRect(mx,my,btn2X,btn2Y,btn2W,BTN_H)) { handleSecondary(); return true; }

        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (drag) {
            // Clamping keeps the whole window inside the screen. After each move, recalcLayout
            // moves every child element with it.
            boxX=(int)Math.max(0, Math.min(field_22789-BOX_W, click.comp_4798()-dragOX));
            boxY=(int)Math.max(0, Math.min(field_22790-boxH,  click.comp_4799()-dragOY));
            recalcLayout(); return true;
        }
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) { drag=false; return super.method_25406(click); }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        int modifiers = input.comp_4797();
        // GLFW key 86 is V and modifier bit 2 is Control, so this is Ctrl+V paste. It still runs
        // in EXHAUSTED mode.
        if (keyCode == 86 && (modifiers & 2) != 0) {
            String clip = class_310.method_1551().field_1774.method_1460();
            if (clip != null) for (char c : clip.toCharArray()) {
                // Pasted text follows the same rules as typing: control characters are dropped and
                // the input is capped at 64 characters. A long clipboard is cut off at the cap
                // rather than refused.
                if (!Character.isISOControl(c) && inputText.length()<64) inputText+=c;
            }
            return true;
        }
        // GLFW 259 is Backspace, which removes the last char. 257 and 335 are Enter and keypad
        // Enter.
        if (keyCode==259) { if(!inputText.isEmpty()) inputText=inputText.substring(0,inputText.length()-1); return true; }
        if (keyCode==257||keyCode==335) { handlePrimary(); return true; }
        // GLFW 256 is Escape.
        if (keyCode==256) {
            // CREATE mode: Esc only closes, without marking creation as skipped
            if (mode==PasswordScreenMode.CREATE) startClose(null);
            else handleSecondary();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        char chr = (char)input.comp_4793();
        // Characters are consumed but ignored in EXHAUSTED, since that mode has no field.
        if (mode==PasswordScreenMode.EXHAUSTED) return true;
        // This is the same 64-character cap as paste.
        if (inputText.length()<64 && !Character.isISOControl(chr)) inputText+=chr;
        return true;
    }

    private void handlePrimary() {
        switch (mode) {
            case ENTER -> {
                if (inputText.isEmpty()) return;
                // A failed check clears the input. Once no attempts are left, the screen fades out
                // and is replaced by a new EXHAUSTED screen that carries the same username and
                // onSuccess.
                if (PasswordSystem.verifyPassword(username, inputText)) {
                    // The device is remembered only after a successful check, and before onSuccess
                    // runs.
                    if (rememberDevice) PasswordCache.getInstance().setDeviceRemembered(username);
                    startClose(onSuccess);
                } else {
                    inputText="";
                    if (PasswordStore.getInstance().isAttemptsExhausted())
                        startClose(() -> field_22787.method_1507(
                            new PasswordScreen(PasswordScreenMode.EXHAUSTED, username, onSuccess)));
                }
            }
            case CREATE -> {
                if (inputText.isEmpty()) return;
                // The no-remind flag is stored before the password is created. Both happen before
                // the close animation starts, not after it.
                if (noRemind) PasswordCache.getInstance().setNoRemind(username);
                PasswordSystem.createPassword(username, inputText);
                startClose(onSuccess);
            }
            case EXHAUSTED -> startClose(null);
        }
    }

    private void handleSecondary() {
        switch (mode) {
            case ENTER    -> startClose(null);
            case CREATE   -> {
                if (noRemind) PasswordCache.getInstance().setNoRemind(username);
                // Cancel marks creation as skipped. Esc in CREATE goes through startClose instead
                // and does not set this flag.
                PasswordStore.getInstance().setCreationSkipped(true);
                startClose(null);
            }
            case EXHAUSTED-> startClose(null);
        }
    }
}
