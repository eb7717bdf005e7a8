package com.lorrotro.iqszclient.gui;

import com.lorrotro.iqszclient.IqszClientMod;
import com.lorrotro.iqszclient.death.DeathLogger;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.animation.Animator;
import com.lorrotro.iqszclient.gui.animation.CursorTrail;
import com.lorrotro.iqszclient.gui.animation.TrailRenderer;
import com.lorrotro.iqszclient.gui.component.AnySearchDropdownModule;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.GradientColorPickerModule;
import com.lorrotro.iqszclient.gui.component.IModule;
import com.lorrotro.iqszclient.gui.tooltip.TooltipDescriptions;
import com.lorrotro.iqszclient.gui.tooltip.TooltipRenderer;
import com.lorrotro.iqszclient.gui.tooltip.TooltipSystem;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SkinHistoryModule;
import com.lorrotro.iqszclient.gui.component.SkinPreviewModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SocialButtonModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.TextFieldModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.feature.AdditionalCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.CombatCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.CrosshairCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.DeathsCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.FriendsCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.HudsCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.OtherCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.SkinsCategoryBuilder;
import com.lorrotro.iqszclient.gui.feature.WorldCategoryBuilder;
import com.lorrotro.iqszclient.gui.render.CategoryIconRenderer;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.ModuleRenderer;
import com.lorrotro.iqszclient.gui.render.SakuraTheme;
import com.lorrotro.iqszclient.gui.render.TextShimmer;
import com.lorrotro.iqszclient.gui.render.ThemeApplier;
import com.lorrotro.iqszclient.gui.render.animated.AnimatedBackgroundRenderer;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;
import com.lorrotro.iqszclient.gui.settings.CategorySettings;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.GuiTheme;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;
import com.lorrotro.iqszclient.hud.GuiNotificationManager;
import com.lorrotro.iqszclient.registry.PlayerIdStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;

/**
 * Главное окно клиента с боковой панелью категорий и логотипом.
 */
@Environment(EnvType.CLIENT)
public class ClickGui extends class_437 {

    // ───────────────────────────── Цвета ────────────────────────────────────────
    int C_BG            = 0xFF121212;
    int C_TOP_BAR       = 0xFF171717;
    int C_SIDEBAR       = 0xFF171717;
    int C_SIDEBAR_SEL   = 0xFF1E1E1E;
    int C_BTN_BG        = 0xD2232323;
    int C_ACCENT        = 0xFF6C63FF;
    int C_ACCENT_DIM    = 0xFF3D3980;
    int C_TEXT          = 0xDCF2F2F2;
    int C_TEXT_DIM      = 0xB4888888;
    int C_DIVIDER       = 0xFF2A2A2A;
    int C_GUI_DIVIDER   = 0xFF2A2A2A;
    int C_ELEMENT_SEP   = 0xFF2A2A2A;
    int C_ICON_TINT     = 0xFFFFFFFF;
    int C_CATEGORY_NAME = 0xDCF2F2F2;
    int C_LOGO_NAME     = 0xDCF2F2F2;
    int C_PLAYER_NAME   = 0xB4888888;
    int C_DROPDOWN      = 0xFF1A1A1A;
    int C_TEXT_FIELD_BG = 0xD2232323;
    int C_STRIPS        = 0xFF3C3C46;

    // ─────────────────────────────── Размеры ────────────────────────────────────
    static final float GUI_FRAC_W       = 0.55f;
    static final float GUI_FRAC_H       = 0.55f;
    static final float CORNER_R         = 8f;
    static final float TOP_BAR_H        = 36f;
    static final float SIDEBAR_CLOSED   = 48f;
    static final float SIDEBAR_OPEN     = 180f;
    static final float CAT_ROW_H        = 48f;
    static final float CAT_GAP          = 3f;
    static final float ELEM_GAP         = 8f;
    static final float CONTENT_PAD_X    = 14f;
    static final float ICON_SIZE        = 20f;
    static final float LOGO_ICON_SIZE   = 24f;

    // ────────────────────────── Анимации ────────────────────────────────────────
    private static final long OPEN_ANIM_NS = 1_000_000_000L;

    private long openStartNs  = -1;
    private float openProgress = 0f;
    private boolean isClosing = false;
    private long lastFrameNs  = -1;

    // ────────────────────────────── Позиция/размер ────────────────────────────
    private float guiX, guiY, guiW, guiH;
    private boolean draggingGui = false;
    private float dragOffX, dragOffY;

    // ────────────────────────────── Сайдбар ───────────────────────────────────
    private float sidebarCur = SIDEBAR_CLOSED;
    private float sidebarTgt = SIDEBAR_CLOSED;
    private float sidebarScrollOffset  = 0f;
    private float sidebarScrollTarget  = 0f;

    // ────────────────────────────── Скролл ────────────────────────────────────
    private float scrollOffset = 0f;
    private float scrollTarget = 0f;

    // ──────────────────────────── Выбор категории ─────────────────────────────
    private Category activeCategory    = null;
    private int      activeCategoryIndex = -1;

    // ─────────────────────────────── След курсора ─────────────────────────────
    private final CursorTrail trail = new CursorTrail();

    // ──────────────────────────────── Слайдер ────────────────────────────────
    private SliderModule draggingSlider = null;
    private ColorPickerModule draggingColorPicker = null;
    private SkinPreviewModule draggingSkinPreview = null;

    // ────────────────────────────── Анимация логотипа ─────────────────────────
    private float logoAngle = 0f;
    private long logoHoverStartMs = 0;
    private float logoZoom = 0f;

    private float prevMx = -9999f, prevMy = -9999f;

    /**
     * Written from callbacks and read once per frame; only one action can be queued, so a second
     * request before the next frame replaces the first.
     */
    private volatile Runnable pendingGuiAction = null;

    private Runnable buildDeathsAction = null;
    /**
     * Starts at -1 so the first frame on the Deaths tab always triggers one rebuild.
     */
    private int lastDeathCount = -1;

    private boolean draggingCategory = false;
    private int draggedCatIdx = -1;
    private float draggedCatMouseY = 0f;

    private final ArrayList<Runnable>  labelUpdaters = new ArrayList<>();

    private Category hudsCat;
    private Category crosshairFeatureCat;
    private Category worldCat;
    private Category combatCat;
    private Category otherCat;
    private Category additionalCat;
    private Category friendsCat;
    private Category deathsCat;
    private Category skinsCat;

    private ModuleRenderer moduleRenderer = null;
    private final TooltipSystem tooltips = new TooltipSystem();

    private final SettingsCategoryBuilder settingsBuilder = new SettingsCategoryBuilder();

    private Category settingsCategory = null;

    private DropdownModule settingsThemeDD = null;
    private DropdownModule settingsLangDD = null;
    private KeyBindModule settingsKeybindMod = null;
    private TextFieldModule settingsNickTf = null;
    private TextFieldModule settingsConfigNameTf = null;
    private DropdownModule settingsConfigDD = null;
    private ColorPickerModule[] settingsCPs = new ColorPickerModule[GuiTheme.NUM_COLORS];

    private final List<Category> categories = new ArrayList<>();


    // ─────────────────────────────── Конструктор ─────────────────────────────
    public ClickGui() {
        super(class_2561.method_43470("Krave Client"));
        buildCategories();
    }

    private void buildCategories() {
        labelUpdaters.clear();
        categories.clear();

        hudsCat = new Category(
                Lang.t("Худы", "HUDs", "HUD", "HUD", "HUD"), "H", "hudscat");
        // The one-element array lets the lambda refer to the rebuild callback before it is
        // assigned, since a local Runnable cannot reference itself during initialisation.
        final Runnable[] rebuildHuds = { null };
        Runnable buildHuds = () -> {
            hudsCat.setName(Lang.t("Худы", "HUDs", "HUD", "HUD", "HUD"));
            hudsCat.clearModules();
            HudsCategoryBuilder.build(hudsCat, rebuildHuds[0]);
        };
        // Builders get a callback that only queues the rebuild; running it directly would clear
        // the module list while it may still be iterated by input or render code.
        rebuildHuds[0] = () -> pendingGuiAction = buildHuds;
        buildHuds.run();
        categories.add(hudsCat);
        labelUpdaters.add(buildHuds);

        crosshairFeatureCat = new Category(
                Lang.t("Прицел", "Crosshair", "クロスヘア", "Viseur", "Mira"), "P", "crosshaircat");
        CrosshairCategoryBuilder.build(
                crosshairFeatureCat, () -> {});
        categories.add(crosshairFeatureCat);
        labelUpdaters.add(() -> {
            crosshairFeatureCat.setName(Lang.t("Прицел", "Crosshair", "クロスヘア", "Viseur", "Mira"));
            crosshairFeatureCat.clearModules();
            CrosshairCategoryBuilder.build(
                    crosshairFeatureCat, () -> {});
        });

        worldCat = new Category(
                Lang.t("Мир", "World", "ワールド", "Monde", "Mundo"), "M", "worldcat");
        final Runnable[] rebuildWorld = { null };
        Runnable buildWorld = () -> {
            worldCat.setName(Lang.t("Мир", "World", "ワールド", "Monde", "Mundo"));
            worldCat.clearModules();
            WorldCategoryBuilder.build(worldCat, rebuildWorld[0]);
        };
        rebuildWorld[0] = () -> pendingGuiAction = buildWorld;
        buildWorld.run();
        categories.add(worldCat);
        labelUpdaters.add(buildWorld);

        combatCat = new Category(
                Lang.t("Комбат", "Combat", "コンバット", "Combat", "Combate"), "K", "combatcat");
        final Runnable[] rebuildCombat = { null };
        Runnable buildCombat = () -> {
            combatCat.setName(Lang.t("Комбат", "Combat", "コンバット", "Combat", "Combate"));
            combatCat.clearModules();
            CombatCategoryBuilder.build(combatCat, rebuildCombat[0]);
        };
        rebuildCombat[0] = () -> pendingGuiAction = buildCombat;
        buildCombat.run();
        categories.add(combatCat);
        labelUpdaters.add(buildCombat);

        otherCat = new Category(
                Lang.t("Другое", "Other", "その他", "Autre", "Otro"), "D", "other");
        final Runnable[] rebuildOther = { null };
        Runnable buildOther = () -> {
            otherCat.setName(Lang.t("Другое", "Other", "その他", "Autre", "Otro"));
            otherCat.clearModules();
            OtherCategoryBuilder.build(otherCat, rebuildOther[0]);
        };
        rebuildOther[0] = () -> pendingGuiAction = buildOther;
        buildOther.run();
        categories.add(otherCat);
        labelUpdaters.add(buildOther);

        additionalCat = new Category(
                Lang.t("Доп.", "Extra", "追加", "Extra", "Extra"), "A", "additional");
        AdditionalCategoryBuilder.build(additionalCat, () -> {});
        categories.add(additionalCat);
        labelUpdaters.add(() -> {
            additionalCat.setName(Lang.t("Доп.", "Extra", "追加", "Extra", "Extra"));
            additionalCat.clearModules();
            AdditionalCategoryBuilder.build(additionalCat, () -> {});
        });

        friendsCat = new Category(
                Lang.t("Друзья", "Friends", "フレンド", "Amis", "Amigos"), "F", "friends");
        FriendsCategoryBuilder.build(friendsCat);
        categories.add(friendsCat);
        labelUpdaters.add(() -> {
            friendsCat.setName(Lang.t("Друзья", "Friends", "フレンド", "Amis", "Amigos"));
            friendsCat.clearModules();
            FriendsCategoryBuilder.build(friendsCat);
        });

        deathsCat = new Category(
                Lang.t("Смерти", "Deaths", "死亡", "Morts", "Muertes"), "K", "deaths");
        final Runnable[] rebuildDeaths = { null };
        Runnable buildDeaths = () -> {
            deathsCat.setName(Lang.t("Смерти", "Deaths", "死亡", "Morts", "Muertes"));
            deathsCat.clearModules();
            DeathsCategoryBuilder.build(deathsCat, rebuildDeaths[0]);
        };
        rebuildDeaths[0] = () -> pendingGuiAction = buildDeaths;
        buildDeathsAction = buildDeaths;
        buildDeaths.run();
        categories.add(deathsCat);
        labelUpdaters.add(buildDeaths);

        skinsCat = new Category(
                Lang.t("Скины", "Skins", "スキン", "Skins", "Skins"), "S", "skins");
        final Runnable[] rebuildSkins = { null };
        Runnable buildSkins = () -> {
            skinsCat.setName(Lang.t("Скины", "Skins", "スキン", "Skins", "Skins"));
            skinsCat.clearModules();
            SkinsCategoryBuilder.build(skinsCat, rebuildSkins[0]);
        };
        rebuildSkins[0] = () -> pendingGuiAction = buildSkins;
        buildSkins.run();
        categories.add(skinsCat);
        labelUpdaters.add(buildSkins);

        Category settings =
                new Category(
                        Lang.t("Настройки", "Settings", "設定", "Paramètres", "Ajustes"), "N", "settings");
        settingsCategory = settings;

        categories.add(settings);
        // Built after all other categories are added because the settings builder receives the
        // list of their names.
        rebuildSettingsCategory();

        // Saved order is applied first, then Settings is forced back to the end in case the stored
        // order placed it elsewhere.
        CategorySettings.getInstance().applyOrderTo(categories);
        if (!categories.isEmpty()) {
            Category last = categories.get(categories.size() - 1);
            if (last != settingsCategory) {
                categories.remove(settingsCategory);
                categories.add(settingsCategory);
            }
        }
    }

    /** Пересоздаёт названия всех категорий под текущий язык. */
    private void relabelAllCategories() {
        for (Runnable r : labelUpdaters) r.run();
        if (settingsCategory != null) {
            settingsCategory.setName(Lang.t("Настройки", "Settings", "設定", "Paramètres", "Ajustes"));
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        class_310 mc = class_310.method_1551();
        // Size is recomputed on each init from the current window, 55% of each dimension, while a
        // previously dragged position is kept.
        guiW = mc.method_22683().method_4486() * GUI_FRAC_W;
        guiH = mc.method_22683().method_4502() * GUI_FRAC_H;
        // Position (0,0) means "never placed", so the window is centred only on first open; a
        // window dragged exactly to the top-left corner is recentred on the next open.
        if (guiX == 0f && guiY == 0f) {
            guiX = (mc.method_22683().method_4486() - guiW) / 2f;
            guiY = (mc.method_22683().method_4502() - guiH) / 2f;
        }
        openStartNs  = System.nanoTime();
        openProgress = 0f;
        isClosing    = false;
        lastFrameNs  = -1;
        this.trail.clear();
        TextShimmer.reset();
        scrollTarget = 0f; scrollOffset = 0f;
        sidebarScrollTarget = 0f; sidebarScrollOffset = 0f;

        // Activate animated background
        AnimatedBackgroundRenderer.getInstance().setGuiActive(true);

        // buildCategories creates fresh Category objects each time the screen opens, so the
        // selection is restored by matching names; if the name changed (e.g. after a language
        // switch) nothing is selected.
        String prevActiveName = (activeCategory != null) ? activeCategory.getName() : null;
        buildCategories();
        if (prevActiveName != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName().equals(prevActiveName)) {
                    if (this.activeCategory != null) this.activeCategory.setSelected(false);
                    this.activeCategoryIndex = i;
                    this.activeCategory      = categories.get(i);
                    this.activeCategory.setSelected(true);
                    break;
                }
            }
        }
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return false; }

    // ─────────────────────────────── Рендер ──────────────────────────────────
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float mcDelta) {
        class_310 mc = class_310.method_1551();
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();

        // Real-time delta
        long now = System.nanoTime();
        if (lastFrameNs < 0) lastFrameNs = now;
        // Frame time is capped at 0.1 s so a stall does not make lerps and animations jump; the
        // first frame gets a delta of 0.
        float ds = Math.min((now - lastFrameNs) / 1_000_000_000f, 0.1f);
        lastFrameNs = now;

        // Open/close animation
        if (openStartNs >= 0) {
            long elapsed = now - openStartNs;
            // One second for the open ease; closing reuses the same curve reversed from a fresh
            // start time, so closing always takes the full second from 1 even if opening was
            // interrupted.
            float rawP = Math.min(1f, (float) elapsed / OPEN_ANIM_NS);
            float easedP = Animator.ease(rawP, Animator.Easing.EASE_OUT_CUBIC);
            openProgress = isClosing ? (1f - easedP) : easedP;
            // The screen is dismissed only once the close animation has almost fully faded, which
            // is why ESC goes through startClose rather than closing directly.
            if (isClosing && openProgress <= 0.001f) {
                mc.method_1507(null);
                return;
            }
        }
        float ga = openProgress;

        // ── Sidebar expand on hover ──
        boolean nearSb = mouseX >= guiX - 80f && mouseX <= guiX + 180f
                && mouseY >= guiY + TOP_BAR_H && mouseY <= guiY + guiH;
        // During a slider, colour or skin drag the sidebar is forced shut so it does not slide
        // over the control being dragged.
        if (draggingSlider != null || draggingColorPicker != null || draggingSkinPreview != null) nearSb = false;
        sidebarTgt = nearSb ? SIDEBAR_OPEN : SIDEBAR_CLOSED;
        // Exponential approach at a rate of 8 per second, capped at 1 so a large delta snaps
        // rather than overshoots.
        sidebarCur += (sidebarTgt - sidebarCur) * Math.min(ds * 8f, 1f);
        float sidebarW = sidebarCur;

        // Queued rebuilds run at the start of a frame, before anything reads the module list;
        // scroll position and the expanded state of super-categories (keyed by label) are saved
        // and restored so a rebuild doesn't jump or collapse the view.
        if (this.pendingGuiAction != null) {
            Runnable action = this.pendingGuiAction;
            this.pendingGuiAction = null;
            float savedScrollTarget = this.scrollTarget;
            float savedScrollOffset = this.scrollOffset;

            Map<String, Boolean> savedExpanded = new HashMap<>();
            if (this.activeCategory != null) {
                for (IModule m : this.activeCategory.getModules()) {
                    if (m instanceof SuperCategoryModule sm) {
                        savedExpanded.put(sm.getLabel(), sm.isExpanded());
                    }
                }
            }

            action.run();

            this.scrollTarget = savedScrollTarget;
            this.scrollOffset = savedScrollOffset;

            if (this.activeCategory != null) {
                for (IModule m : this.activeCategory.getModules()) {
                    if (m instanceof SuperCategoryModule sm) {
                        Boolean wasOpen = savedExpanded.get(sm.getLabel());
                        if (wasOpen != null) sm.setExpanded(wasOpen);
                    }
                }
            }
        }

        // Tick config dropdown
        if (activeCategory == settingsCategory && settingsBuilder != null) {
            settingsBuilder.tickConfigDropdown();
        }

        // Rebuild Deaths category content when new entries arrive
        if (activeCategory == deathsCat && buildDeathsAction != null && pendingGuiAction == null) {
            int currentDeathCount = DeathLogger.getInstance().getEntries().size();
            if (currentDeathCount != lastDeathCount) {
                lastDeathCount = currentDeathCount;
                pendingGuiAction = buildDeathsAction;
            }
        }

        // ── Sidebar scroll ──
        float sbY = guiY + TOP_BAR_H;
        float sbH = guiH - TOP_BAR_H;
        CategorySettings catSettings = CategorySettings.getInstance();
        int visCnt = 0; for (Category c : categories) if (!catSettings.isHidden(c.getName())) visCnt++;
        float totalCatH = visCnt * (CAT_ROW_H + CAT_GAP);
        // Smooth scroll: lerp sidebarScrollOffset toward target (same speed as content)
        float sidebarScrollDelta = sidebarScrollTarget - sidebarScrollOffset;
        sidebarScrollOffset += sidebarScrollDelta * Math.min(ds * 10f, 1f);
        // The extra CAT_GAP leaves a gap below the last row; with fewer rows than fit, the maximum
        // is 0 and scrolling is disabled.
        float maxSidebarScroll = Math.max(0, totalCatH - sbH + CAT_GAP);
        sidebarScrollOffset = Math.max(0, Math.min(maxSidebarScroll, sidebarScrollOffset));
        int visIdx = 0;
        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            boolean hidden = catSettings.isHidden(cat.getName());
            // Hidden rows get a far-off y so they can never be hovered but still receive update()
            // for their animations.
            float rowY = hidden ? -9999f : sbY + visIdx * (CAT_ROW_H + CAT_GAP) - sidebarScrollOffset;
            if (!hidden) visIdx++;
            boolean hov = !hidden && mouseX >= guiX && mouseX <= guiX + sidebarW
                    && mouseY >= rowY && mouseY <= rowY + CAT_ROW_H
                    && mouseY >= sbY && mouseY <= sbY + sbH;
            cat.setHovered(hov);
            cat.update(ds);
        }

        // Cursor trail update
        float mx = mouseX, my = mouseY;
        // The trail only records points when the cursor moves more than half a pixel, so an idle
        // cursor does not pile up points in place.
        boolean mouseMoved = Math.abs(mx - prevMx) > 0.5f || Math.abs(my - prevMy) > 0.5f;
        if (mouseMoved) { this.trail.update(mx, my); prevMx = mx; prevMy = my; }

        // Smooth content scroll
        float scrollDelta = scrollTarget - scrollOffset;
        scrollOffset += scrollDelta * Math.min(ds * 10f, 1f);
        // 36 px is reserved for the category header; the +16 below lets the last module scroll
        // slightly above the bottom edge.
        float visH    = guiH - TOP_BAR_H - HEADER_H;
        float maxOff  = Math.max(0, computeContentHeight() - visH + 16f);
        scrollOffset = Math.max(0, Math.min(maxOff, scrollOffset));
        scrollTarget = Math.max(0, Math.min(maxOff, scrollTarget));

        // Logo animation: slow rotation + hover zoom
        logoAngle += ds * 0.8f;
        float logoIcx = guiX + 10f, logoIcy = guiY + 8f;
        boolean overLogo = mouseX >= logoIcx && mouseX <= logoIcx + 20f
                && mouseY >= logoIcy && mouseY <= logoIcy + 20f
                && !isClosing;
        long nowMs = System.currentTimeMillis();
        if (overLogo) {
            if (logoHoverStartMs == 0) logoHoverStartMs = nowMs;
            // The logo enlarges only after the cursor has rested on it for 3 s; leaving resets the
            // timer and shrinks it faster than it grows.
            if (nowMs - logoHoverStartMs >= 3000L) {
                logoZoom = Math.min(1f, logoZoom + ds * 3f);
            }
        } else {
            logoHoverStartMs = 0;
            logoZoom = Math.max(0f, logoZoom - ds * 4f);
        }

        applyColorsFromSettings();

        if (GuiSettings.getInstance().isGuiBlurEnabled()) {
            if (field_22787.field_1773 instanceof IGuiBlurApplicator blurApplicator) {
                blurApplicator.iqsz$applyBlur(mcDelta);
            }
            // Dimming alpha reaches full at one third of the open progress, so the backdrop
            // darkens before the window has finished scaling.
            IqszRenderer.fillRect(ctx, 0, 0, sw, sh, IqszRenderer.mulA(0x50000000, Math.min(1f, ga * 3f)));
        }

        float scale = 0.92f + 0.08f * ga;
        float animCX = guiX + guiW / 2f;
        float animCY = guiY + guiH / 2f;
        IqszRenderer.beginGuiAnim(scale, animCX, animCY);

        // Below 8% progress nothing but the backdrop is drawn; the animation transform must still
        // be ended before returning.
        if (ga < 0.08f) { IqszRenderer.endGuiAnim(); return; }

        // The solid background is drawn inside the scale transform, which is then closed so the
        // animated background draws unscaled, and reopened for the rest.
        IqszRenderer.scissor(ctx, guiX, guiY, guiW, guiH);
        IqszRenderer.roundedRect(ctx, guiX, guiY, guiW, guiH, CORNER_R, IqszRenderer.mulA(C_BG, ga));
        IqszRenderer.endGuiAnim();

        // Draw animated background (on top of solid fill)
        AnimatedBackgroundRenderer.getInstance().renderFrame(ctx, guiX, guiY, guiW, guiH, ga);

        IqszRenderer.beginGuiAnim(scale, animCX, animCY);
        IqszRenderer.scissor(ctx, guiX, guiY, guiW, guiH);

        if (GuiSettings.getInstance().isSakuraActive()
                && PlayerIdentity.isExclusivePlayer()) {
            SakuraTheme.drawTree(
                    ctx, guiX, guiY, guiW, guiH, ga * 0.55f,
                    GuiSettings.getInstance().getSakuraBgType());
        }

        drawTopBar(ctx, mc, sidebarW, ga);
        drawSidebar(ctx, mouseX, mouseY, sidebarW, ga);
        drawContent(ctx, mouseX, mouseY, sidebarW, ga);

        // Notifications (drawn inside GUI scissor, after content)
        GuiNotificationManager.getInstance().render(ctx, guiX, guiY, guiW, guiH, ga);

        AnimationSettings as = AnimationSettings.getInstance();
        if (as.shimmerEnabled) TextShimmer.update(ds, as.shimmerSpeed);
        TextShimmer.setParams(as.shimmerEnabled, as.shimmerColor1, as.shimmerColor2, guiX, guiW);

        drawCursorTrail(ctx, mouseMoved, ga);
        drawCreatedByLabel(ctx, ga);

        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
        IqszRenderer.endGuiAnim();

        // Drawn after the GUI scissor and transform are cleared so the enlarged logo can extend
        // past the window edge.
        drawLogoZoomOverlay(ctx, ga);
    }

    // ───────────────── Верхняя панель ───────────────────────────────────────────

    private static final float HEADER_H = 36f;

    private void drawTopBar(class_332 ctx, class_310 mc, float sidebarW, float ga) {
        IqszRenderer.roundedRectTop(ctx, guiX, guiY, guiW, TOP_BAR_H,
                CORNER_R, IqszRenderer.mulA(C_TOP_BAR, ga));
        IqszRenderer.fillRect(ctx, guiX, guiY + TOP_BAR_H - 1f, guiW, 1f,
                IqszRenderer.mulA(C_DIVIDER, ga));

        // Logo icon
        float icx = guiX + 8f, icy = guiY + (TOP_BAR_H - LOGO_ICON_SIZE) / 2f;
        CategoryIconRenderer.drawLogoIcon(ctx, icx, icy, LOGO_ICON_SIZE, ga);

        TextShimmer.suppress();
        IqszRenderer.text(ctx, "Krave Client", guiX + 38f, guiY + TOP_BAR_H / 2f,
                11f, IqszRenderer.mulA(C_LOGO_NAME, ga), 0, 1);
        TextShimmer.resume();

        String mcName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
        String customNick = GuiSettings.getInstance().getCustomNickname();
        String displayName = customNick.isEmpty() ? mcName : customNick;
        PlayerIdentity.Badge badge =
                PlayerIdentity.getBadge(mcName);
        String badgePrefix = switch (badge) {
            // A GIST_ROLE player with no stored label falls back to "ROLE".
            case GIST_ROLE -> { var lbl = PlayerIdentity.getGistRoleLabel(mcName); yield (lbl != null ? lbl : "ROLE") + " | "; }
            case CREATOR   -> "CREATOR | ";
            case PREMIUM   -> "PREMIUM | ";
            case SUPPORT   -> "SUPPORT | ";
            case USER      -> "USER | ";
        };
        TextShimmer.suppress();
        IqszRenderer.text(ctx, badgePrefix + displayName,
                guiX + guiW - 14f, guiY + TOP_BAR_H * 0.36f,
                10f, IqszRenderer.mulA(C_PLAYER_NAME, ga), 2, 1);
        TextShimmer.resume();

        // ID below nickname — centred in a pill-sized area sized to the text
        String pid = PlayerIdStore.getInstance().getId();
        float pillW = 0f;
        if (!pid.isEmpty()) {
            float idSize = 8.5f;
            float padX = 5f, padY = 2.5f;
            float idTw = IqszRenderer.textWidth(pid, idSize);
            // pillW stays 0 when there is no ID, which also removes the gap the session timer
            // would leave for it.
            pillW = idTw + padX * 2f;
            // Text height is approximated as 9/8 of the size; at 8.5 this gives about 9.6 plus 5
            // px padding, 14.6 px in all.
            float pillH = idSize / 8f * 9f + padY * 2f; // approx font height + padding
            float pillX = guiX + guiW - 14f - pillW;
            float pillY = guiY + TOP_BAR_H * 0.67f - pillH / 2f + 2f;
            TextShimmer.suppress();
            IqszRenderer.text(ctx, pid,
                    pillX + pillW / 2f, pillY + pillH / 2f,
                    idSize, IqszRenderer.mulA(C_ACCENT, ga), 1, 1);
            TextShimmer.resume();
        }

        // Session timer — right-aligned, three-part coloring, to the left of ID pill
        FeatureSettings fsT =
                FeatureSettings.getInstance();
        if (fsT.sessionTimerEnabled) {
            long start = IqszClientMod.getSessionStartMs();
            // A start time of 0 or less means no session has begun and the timer shows 0:00.
            long elapsedMs = (start > 0L) ? (System.currentTimeMillis() - start) : 0L;
            // Hours are not wrapped at 24; 90 minutes shows as 1:30.
            int hh   = (int)(elapsedMs / 3_600_000L);
            int mm   = (int)((elapsedMs % 3_600_000L) / 60_000L);
            String hStr = String.valueOf(hh);
            String cStr = ":";
            String mStr = String.format("%02d", mm);
            float tSz = 8.5f;
            float hW  = IqszRenderer.textWidth(hStr, tSz);
            float cW  = IqszRenderer.textWidth(cStr, tSz);
            float mW  = IqszRenderer.textWidth(mStr, tSz);
            float totalW = hW + cW + mW;
            float gap = (pillW > 0f) ? 8f : 0f;
            float tX  = guiX + guiW - 14f - pillW - gap - totalW;
            float tY  = guiY + TOP_BAR_H * 0.67f + 2f;
            TextShimmer.suppress();
            IqszRenderer.text(ctx, hStr, tX,          tY, tSz, IqszRenderer.mulA(fsT.sessionTimerHoursColor,   ga), 0, 1);
            IqszRenderer.text(ctx, cStr, tX + hW,     tY, tSz, IqszRenderer.mulA(fsT.sessionTimerColonColor,   ga), 0, 1);
            IqszRenderer.text(ctx, mStr, tX + hW + cW, tY, tSz, IqszRenderer.mulA(fsT.sessionTimerMinutesColor, ga), 0, 1);
            TextShimmer.resume();
        }
    }

    // ────────────────────────── Сайдбар ─────────────────────────────────────────
    private void drawSidebar(class_332 ctx, int mx, int my, float sidebarW, float ga) {
        float sbX = guiX, sbY = guiY + TOP_BAR_H, sbH = guiH - TOP_BAR_H;
        IqszRenderer.roundedRectBottom(ctx, sbX, sbY, sidebarW, sbH, CORNER_R, IqszRenderer.mulA(C_SIDEBAR, ga));
        IqszRenderer.fillRect(ctx, sbX + sidebarW - 1f, sbY, 1f, sbH,
                IqszRenderer.mulA(C_GUI_DIVIDER, ga));

        // Clip sidebar items to sidebar area
        IqszRenderer.scissor(ctx, sbX, sbY, sidebarW, sbH);

        CategorySettings cs = CategorySettings.getInstance();
        int visIdx = 0;
        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            if (cs.isHidden(cat.getName())) continue;
            float rowY = sbY + visIdx * (CAT_ROW_H + CAT_GAP) - sidebarScrollOffset;
            visIdx++;
            // Rows fully outside the sidebar are skipped, but visIdx was already advanced so later
            // rows keep their positions.
            if (rowY + CAT_ROW_H < sbY || rowY > sbY + sbH) continue;
            boolean isDragged = draggingCategory && i == draggedCatIdx;
            drawCategoryRow(ctx, cat, sbX, rowY, sidebarW, ga, cs.isFavourite(cat.getName()));
            if (isDragged) {
                IqszRenderer.roundedRect(ctx, sbX + 4f, rowY + 2f, sidebarW - 8f, CAT_ROW_H - 4f, 6f, IqszRenderer.mulA(C_ACCENT, 0.25f * ga));
                IqszRenderer.fillRect(ctx, sbX, rowY + 4f, 3f, CAT_ROW_H - 8f, IqszRenderer.mulA(C_ACCENT, ga));
            }
        }
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    private void drawCategoryRow(class_332 ctx,
            Category cat,
            float rowX, float rowY, float sidebarW, float ga, boolean favourite) {
        float hov = cat.getHoverProgress();
        float sel = cat.getSelectionProgress();
        if (hov > 0.01f || sel > 0.01f) {
            int bg = IqszRenderer.lerpColor(IqszRenderer.mulA(C_TOP_BAR, ga),
                    IqszRenderer.mulA(C_SIDEBAR_SEL, ga), Math.max(hov * 0.6f, sel));
            IqszRenderer.roundedRect(ctx, rowX + 4f, rowY + 2f,
                    sidebarW - 8f, CAT_ROW_H - 4f, 6f, bg);
        }
        if (sel > 0.01f) {
            IqszRenderer.roundedRect(ctx, rowX, rowY + 8f, 3f, 32f, 1.5f,
                    IqszRenderer.mulA(C_ACCENT, sel * ga));
        }
        float iconX = rowX + 14f, iconY = rowY + (CAT_ROW_H - ICON_SIZE) / 2f;
        CategoryIconRenderer.drawCategoryIcon(
                ctx, cat.getIconId(), cat.getIcon(), iconX, iconY, ICON_SIZE, ga, C_ICON_TINT & 0x00FFFFFF);

        if (favourite) {
            TextShimmer.suppress();
            IqszRenderer.text(ctx, "♥", iconX + ICON_SIZE + 4f, iconY - 6f, 7f,
                    IqszRenderer.mulA(0xFFFF3355, ga), 2, 0);
            TextShimmer.resume();
        }

        // 0 when closed, 1 when fully open; names fade in with the width and are skipped below 5%.
        float expandT = (sidebarW - SIDEBAR_CLOSED) / (SIDEBAR_OPEN - SIDEBAR_CLOSED);
        if (expandT > 0.05f) {
            IqszRenderer.text(ctx, cat.getName(), rowX + ICON_SIZE + 24f, rowY + CAT_ROW_H / 2f,
                    10f, IqszRenderer.mulA(C_CATEGORY_NAME, ga * expandT * 0.9f), 0, 1);
        }
    }

    // ────────────────────────── Контент ─────────────────────────────────────────
    private void drawContent(class_332 ctx, int mx, int my, float sidebarW, float ga) {
        float cx = guiX + sidebarW, cy = guiY + TOP_BAR_H;
        float cw = guiW - sidebarW, ch = guiH - TOP_BAR_H;
        if (activeCategory == null) {
            IqszRenderer.scissor(ctx, cx, cy, cw, ch);
            drawEmptyState(ctx, cx, cy, cw, ch, ga);
            IqszRenderer.flushScissor(ctx);
            IqszRenderer.resetScissor(ctx);
        } else {
            drawCategoryHeader(ctx, activeCategory, cx, cy, cw, ga);
            float contentTop = cy + HEADER_H;
            float contentH = ch - HEADER_H;
            // The renderer is given the clip range so modules drawing outside their own bounds,
            // such as open dropdowns, stay within the content area.
            moduleRenderer.setContentClip(contentTop, contentTop + contentH);
            IqszRenderer.scissor(ctx, cx, contentTop, cw, contentH);
            drawCategoryContent(ctx, activeCategory, cx, contentTop, cw, contentH, mx, my, ga);
            IqszRenderer.flushScissor(ctx);
            IqszRenderer.resetScissor(ctx);
            if (tooltips.isReady()) {
                TooltipRenderer.draw(ctx, TooltipDescriptions.get(tooltips.getCurrent().getLabel()),
                        tooltips.getAnchorX(), tooltips.getAnchorY(), tooltips.getModWidth(), C_DROPDOWN, C_TEXT, ga);
            }
        }
    }

    private void drawCategoryHeader(class_332 ctx,
            Category cat,
            float cx, float cy, float cw, float ga) {
        float slideT = Animator.ease(cat.getContentSlideProgress(), Animator.Easing.EASE_OUT_EXPO);
        float alpha = slideT * ga;
        IqszRenderer.text(ctx, cat.getName(), cx + CONTENT_PAD_X, cy + 20f,
                12f, IqszRenderer.mulA(C_CATEGORY_NAME, alpha), 0, 1);
        IqszRenderer.fillRect(ctx, cx + CONTENT_PAD_X, cy + 29f, cw - CONTENT_PAD_X * 2f, 1f,
                IqszRenderer.mulA(C_GUI_DIVIDER, alpha));
    }

    private void drawEmptyState(class_332 ctx, float cx, float cy, float cw, float ch, float ga) {
        float centreX = cx + cw / 2f, centreY = cy + ch / 2f - 20f;
        for (int d = 0; d < 12; d++) {
            float angle = logoAngle + d * (float)(Math.PI * 2 / 12);
            float dotX = centreX + (float) Math.cos(angle) * 38f;
            float dotY = centreY + (float) Math.sin(angle) * 38f;
            // Every third dot is largest and brightest, other even dots are medium, odd ones
            // faint, giving a rotating spinner driven by logoAngle.
            float dotR = (d % 3 == 0) ? 3f : (d % 2 == 0) ? 2f : 1.5f;
            int dotA = (d % 3 == 0) ? 200 : (d % 2 == 0) ? 110 : 50;
            IqszRenderer.circle(ctx, dotX, dotY, dotR, IqszRenderer.mulA(0xFFFFFFFF, ga * dotA / 255f));
        }
        IqszRenderer.circleStroke(ctx, centreX, centreY, 16f, 2f, IqszRenderer.mulA(C_TEXT, ga));
        IqszRenderer.circle(ctx, centreX, centreY - 9.5f, 3f, IqszRenderer.mulA(C_TEXT, ga));
        IqszRenderer.text(ctx, Lang.t("Ничего не выбрано", "Nothing selected", "未選択", "Rien sélect.", "Nada selec."), centreX, centreY + 58f,
                12f, IqszRenderer.mulA(C_TEXT, ga), 1, 1);
        IqszRenderer.text(ctx, Lang.t("Выберите раздел в меню слева", "Select a section on the left", "左メニューから選択", "Sélect. une section à gauche", "Selec. sección izq."), centreX, centreY + 74f,
                9f, IqszRenderer.mulA(C_TEXT_DIM, ga), 1, 1);
    }

    private void drawCategoryContent(class_332 ctx,
            Category cat,
            float cx, float cy, float cw, float ch,
            int mx, int my, float ga) {
        float slideT = Animator.ease(cat.getContentSlideProgress(), Animator.Easing.EASE_OUT_EXPO);
        float alpha  = slideT * ga;
        float modW   = cw - CONTENT_PAD_X * 2f;
        float elemY  = cy + ELEM_GAP - scrollOffset;

        List<IModule> modules = cat.getModules();
        boolean hoveredAny = false;
        for (int i = 0; i < modules.size(); i++) {
            IModule mod = modules.get(i);
            float ep = cat.getElementProgress(i);
            float ea = Animator.ease(ep, Animator.Easing.EASE_OUT_QUAD) * ga;
            float slideX = (1f - Animator.ease(ep, Animator.Easing.EASE_OUT_CUBIC)) * 20f;

            // Only modules overlapping the visible area are drawn, but every module advances elemY
            // so positions stay consistent with input handling.
            if (elemY + mod.getHeight() > cy && elemY < cy + ch) {
                float ex = cx + CONTENT_PAD_X + slideX;
                if (moduleRenderer != null) {
                    if (mod instanceof ToggleModule t) {
                        moduleRenderer.drawToggle(ctx, t, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof SliderModule s) {
                        s.setContentPanelWidth(modW);
                        moduleRenderer.drawSlider(ctx, s, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof SeparatorModule sep) {
                        moduleRenderer.drawSeparator(ctx, sep, ex, elemY, modW, ea);
                    } else if (mod instanceof ColorPickerModule cp) {
                        cp.setPanelWidth(modW);
                        moduleRenderer.drawColorPicker(ctx, cp, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof GradientColorPickerModule gcp) {
                        gcp.setPanelWidth(modW);
                        moduleRenderer.drawGradientColorPicker(ctx, gcp, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof DropdownModule dd) {
                        dd.setPanelWidth(modW);
                        moduleRenderer.drawDropdown(ctx, dd, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof TextFieldModule tf) {
                        tf.setPanelWidth(modW);
                        moduleRenderer.drawTextField(ctx, tf, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof SocialButtonModule sb) {
                        moduleRenderer.drawSocialButton(ctx, sb, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof ButtonModule btn) {
                        moduleRenderer.drawButton(ctx, btn, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof KeyBindModule kb) {
                        moduleRenderer.drawKeyBind(ctx, kb, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof SuperCategoryModule sm) {
                        sm.setPanelWidth(modW);
                        moduleRenderer.drawSuperCategory(ctx, sm, ex, elemY, modW, mx, my, ea);
                    } else if (mod instanceof SkinPreviewModule spm) {
                        // The skin preview is drawn only once the open animation is at least 97%
                        // and not closing.
                        if (openProgress >= 0.97f && !isClosing) {
                            moduleRenderer.drawSkinPreview(ctx, spm, ex, elemY, modW, ea);
                        }
                    } else if (mod instanceof SkinHistoryModule shm) {
                        moduleRenderer.drawSkinHistory(ctx, shm, ex, elemY, modW, mx, my, ea);
                    }
                }
                if (GuiSettings.getInstance().isDescriptionsEnabled()
                        && mx >= ex && mx < ex + modW && my >= elemY && my < elemY + mod.getHeight()) {
                    tooltips.trackHover(mod, ex, elemY + mod.getHeight(), modW);
                    hoveredAny = true;
                }
            }
            // Compact separators take 4 px of spacing instead of ELEM_GAP; input handlers and
            // computeContentHeight repeat this rule.
            elemY += mod.getHeight() + (mod instanceof SeparatorModule sep && sep.isCompact() ? 4f : ELEM_GAP);
        }
        if (!hoveredAny) tooltips.clearHover();
    }

    // ─────────────────────────── Подпись автора ─────────────────────────────────
    private void drawCreatedByLabel(class_332 ctx, float ga) {
        // One full violet-purple colour cycle every 1.4 seconds.
        float phase = (float)((System.nanoTime() / 1_400_000_000.0) % 1.0);
        float t     = (float)(Math.sin(phase * Math.PI * 2) * 0.5 + 0.5);
        int violet  = 0xFFBB44FF;
        int purple  = 0xFF7722DD;
        int color   = IqszRenderer.lerpColor(violet, purple, t);

        TextShimmer.suppress();
        IqszRenderer.text(ctx, "created by nightowl",
                guiX + guiW - 10f, guiY + guiH - 15f,
                7f, IqszRenderer.mulA(color, ga), 2, 0);
        TextShimmer.resume();
    }

    // ──────────────────────────── Лого-зум оверлей ─────────────────────────────
    private void drawLogoZoomOverlay(class_332 ctx, float ga) {
        if (logoZoom <= 0.001f) return;
        float icx = guiX + 10f, icy = guiY + 8f;
        // Zoom 1 triples the 20 px logo to 60 px, scaled around its centre by
        // translate-scale-translate.
        float ls = 1f + logoZoom * 2f;
        float lcx = icx + 20f/2f, lcy = icy + 20f/2f;
        float scaledSz = 20f * ls;
        float pad = 6f * logoZoom;
        float bgW = scaledSz + pad * 2f;
        float bgX = lcx - bgW/2f, bgY = lcy - bgW/2f;
        float bgAlpha = logoZoom * ga;

        GuiSettings lzGs = GuiSettings.getInstance();
        IqszRenderer.roundedRect(ctx, bgX-1, bgY-1, bgW+2, bgW+2, 4f,
                IqszRenderer.mulA(lzGs.getLogoZoomBorderColor(), bgAlpha));
        IqszRenderer.roundedRect(ctx, bgX, bgY, bgW, bgW, 4f,
                IqszRenderer.mulA(lzGs.getLogoZoomBgColor(), bgAlpha));

        Matrix3x2fStack lms = ctx.method_51448();
        lms.pushMatrix();
        lms.translate(lcx, lcy);
        lms.scale(ls, ls);
        lms.translate(-lcx, -lcy);
        CategoryIconRenderer.drawLogoIcon(ctx, icx, icy, 20f, ga);
        lms.popMatrix();
    }

    // ─────────────────────────── Курсор-след ────────────────────────────────────
    private void drawCursorTrail(class_332 ctx, boolean mouseMoved, float ga) {
        TrailRenderer.render(ctx, this.trail, ga);
    }

    // ─────────────────────────────── Ввод ────────────────────────────────────────

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        int modifiers = input.comp_4797();
        // While the GUI-open keybind listens, ESC cancels and any other key becomes the new bind
        // and is saved at once; the key never reaches other handlers.
        if (settingsKeybindMod != null && settingsKeybindMod.isListening()) {
            // 256 is GLFW's ESC key code.
            if (keyCode != 256) {
                settingsKeybindMod.setBoundKey(keyCode);
                GuiSettings.getInstance().setGuiOpenKey(keyCode);
                GuiSettings.getInstance().save();
            } else {
                settingsKeybindMod.cancelListening();
            }
            return true;
        }

        if (activeCategory != null) {
            for (IModule mod : activeCategory.getModules()) {
                if (mod instanceof TextFieldModule tf) {
                    if (tf.isFocused() && tf.keyPressed(keyCode, modifiers)) return true;
                }
                if (mod instanceof SuperCategoryModule sm) {
                    for (IModule child : sm.getChildren()) {
                        if (child instanceof TextFieldModule childTf) {
                            if (childTf.isFocused() && childTf.keyPressed(keyCode, modifiers)) return true;
                        }
                        if (child instanceof AnySearchDropdownModule asd) {
                            if (asd.isSearchFocused() && asd.keyPressed(keyCode)) return true;
                        }
                        // Listening child keybinds treat ESC as clearing the binding (-1) rather
                        // than cancelling.
                        if (child instanceof KeyBindModule kb && kb.isListening()) {
                            if (keyCode != 256) {
                                kb.setBoundKey(keyCode);
                            } else {
                                kb.setBoundKey(-1);
                            }
                            return true;
                        }
                    }
                }
            }
        }

        // ESC closes only when no focused field or listening keybind consumed it above.
        if (keyCode == 256) { startClose(); return true; }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        char c = (char) input.comp_4793();
        if (activeCategory != null) {
            for (IModule mod : activeCategory.getModules()) {
                if (mod instanceof TextFieldModule tf) {
                    if (tf.isFocused() && tf.charTyped(c)) return true;
                }
                if (mod instanceof SuperCategoryModule sm) {
                    for (IModule child : sm.getChildren()) {
                        if (child instanceof TextFieldModule childTf) {
                            if (childTf.isFocused() && childTf.charTyped(c)) return true;
                        }
                        if (child instanceof AnySearchDropdownModule asd) {
                            if (asd.isSearchFocused() && asd.charTyped(c)) return true;
                        }
                    }
                }
            }
        }
        return super.method_25400(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798(), mouseY = click.comp_4799();
        int button = click.method_74245();
        float mx = (float) mouseX, my = (float) mouseY;

        // Left click is excluded so that clicking elsewhere while a keybind is listening still
        // reaches the normal handlers instead of binding button 0.
        if (button != 0 && activeCategory != null) {
            for (IModule mod : activeCategory.getModules()) {
                if (mod instanceof KeyBindModule kb && kb.isListening()) {
                    // Non-left mouse buttons are stored as negative codes, -(button + 100), so
                    // they cannot collide with keyboard key codes; button 1 becomes -101.
                    kb.setBoundKey(-(button + 100));
                    return true;
                }
                if (mod instanceof SuperCategoryModule sm) {
                    for (IModule child : sm.getChildren()) {
                        if (child instanceof KeyBindModule childKb && childKb.isListening()) {
                            childKb.setBoundKey(-(button + 100));
                            return true;
                        }
                    }
                }
            }
        }

        if (button == 0 && mx >= guiX && mx <= guiX + guiW
                && my >= guiY && my <= guiY + TOP_BAR_H) {
            draggingGui = true;
            dragOffX = mx - guiX;
            dragOffY = my - guiY;
            return true;
        }

        float sbY = guiY + TOP_BAR_H, sbH = guiH - TOP_BAR_H;
        if (mx >= guiX && mx <= guiX + sidebarCur && my >= sbY && my <= sbY + sbH) {
            CategorySettings catSettings = CategorySettings.getInstance();
            if (catSettings.isMovementActive() && button == 0) {
                // Only count visible categories for correct positional mapping (match rendering loop)
                int dragVis = 0;
                for (int i = 0; i < categories.size(); i++) {
                    if (catSettings.isHidden(categories.get(i).getName())) continue;
                    float dragRowY = sbY + dragVis * (CAT_ROW_H + CAT_GAP) - sidebarScrollOffset;
                    dragVis++;
                    if (my >= dragRowY && my <= dragRowY + CAT_ROW_H) {
                        String cname = categories.get(i).getName();
                        // Settings is never draggable; the name test covers only the Russian and
                        // English labels, matching the check in the drag handler.
                        boolean isSettings = cname.equalsIgnoreCase("Настройки") || cname.equalsIgnoreCase("Settings");
                        if (!isSettings) {
                            draggingCategory = true;
                            draggedCatIdx = i;
                            draggedCatMouseY = my;
                            return true;
                        }
                    }
                }
            }
            // Match rendering loop visible-index logic
            int visIdx = 0;
            for (int i = 0; i < categories.size(); i++) {
                if (catSettings.isHidden(categories.get(i).getName())) continue;
                float rowY = sbY + visIdx * (CAT_ROW_H + CAT_GAP) - sidebarScrollOffset;
                visIdx++;
                if (my >= rowY && my <= rowY + CAT_ROW_H) {
                    selectCategory(i);
                    return true;
                }
            }
        }

        if (activeCategory != null) {
            float cx = guiX + sidebarCur, cy = guiY + TOP_BAR_H;
            if (mx >= cx && mx <= cx + guiW - sidebarCur) {
                // This must match drawCategoryContent: header height plus element gap, minus
                // scroll, and the same compact-separator spacing, or hits land on the wrong
                // module.
                float elemY = cy + HEADER_H + ELEM_GAP - scrollOffset;
                for (IModule mod : activeCategory.getModules()) {
                    // Modules receive x relative to the content padding edge but absolute y plus
                    // their own top, so each module does its own vertical hit test.
                    boolean hit = mod.mousePressed(mx - (cx + CONTENT_PAD_X), my, button, elemY);
                    if (hit) {
                        if (mod instanceof SliderModule sl) draggingSlider = sl;
                        if (mod instanceof ColorPickerModule cp) draggingColorPicker = cp;
                        if (mod instanceof SkinPreviewModule spm) draggingSkinPreview = spm;
                        if (mod instanceof GradientColorPickerModule gcp) {
                            // The first picker of a gradient module starts 50 px below the module
                            // top (40 px header plus 10 px gap); a press above that row starts no
                            // colour drag, and a press below the first picker's height selects the
                            // second picker.
                            float cp1Start = elemY + GradientColorPickerModule.HEADER_H + GradientColorPickerModule.CHILD_TOP_PAD;
                            if (my >= cp1Start) {
                                float cp1Bottom = cp1Start + gcp.getCp1().getHeight();
                                draggingColorPicker = (my < cp1Bottom) ? gcp.getCp1() : gcp.getCp2();
                            }
                        }
                        if (mod instanceof SuperCategoryModule sm) {
                            if (sm.getLastPressedSlider() != null) draggingSlider = sm.getLastPressedSlider();
                            if (sm.getLastPressedColorPicker() != null) draggingColorPicker = sm.getLastPressedColorPicker();
                            if (sm.isExpanded()) {
                                // When a super-category is expanded with its first child below the
                                // visible area, the content scrolls by the overflow so the child
                                // comes into view; the render clamp keeps the target within range.
                                float firstChildY = elemY + (SuperCategoryModule.HEADER_H + SuperCategoryModule.CHILD_TOP_PAD);
                                float contentBottom = guiY + guiH - 20f;
                                if (firstChildY > contentBottom)
                                    scrollTarget += firstChildY - contentBottom;
                            }
                        }
                    }
                    elemY += mod.getHeight() + (mod instanceof SeparatorModule sep && sep.isCompact() ? 4f : ELEM_GAP);
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        double mouseX = click.comp_4798(), mouseY = click.comp_4799();
        int button = click.method_74245();
        float mx = (float) mouseX, my = (float) mouseY;
        if (draggingGui) {
            guiX = mx - dragOffX; guiY = my - dragOffY;
            class_310 mc = class_310.method_1551();
            int sw = mc.method_22683().method_4486(), sh = mc.method_22683().method_4502();
            // The window is kept fully on screen while dragged.
            guiX = Math.max(0, Math.min(sw - guiW, guiX));
            guiY = Math.max(0, Math.min(sh - guiH, guiY));
            return true;
        }
        if (draggingCategory) {
            draggedCatMouseY = my;
            float sbY = guiY + TOP_BAR_H;
            CategorySettings catSettings = CategorySettings.getInstance();
            int visIdx = 0;
            int targetIdx = draggedCatIdx;
            for (int i = 0; i < categories.size(); i++) {
                if (catSettings.isHidden(categories.get(i).getName())) continue;
                float rowY = sbY + visIdx * (CAT_ROW_H + CAT_GAP) - sidebarScrollOffset;
                visIdx++;
                if (my >= rowY && my <= rowY + CAT_ROW_H) {
                    targetIdx = i;
                    break;
                }
            }
            // Settings category is always locked at the bottom
            String tname = (targetIdx < categories.size()) ? categories.get(targetIdx).getName() : "";
            // Settings is recognised by its Russian or English name only, so under another
            // language this check does not match and relies on the release handler to push
            // Settings back to the end.
            boolean tIsSettings = tname.equalsIgnoreCase("Настройки") || tname.equalsIgnoreCase("Settings");
            if (targetIdx != draggedCatIdx && !tIsSettings) {
                // The move uses list indices, not visible indices: hidden categories keep their
                // slots, so the dragged row jumps to the target's real position and the visible
                // order follows.
                Category moving = categories.remove(draggedCatIdx);
                categories.add(targetIdx, moving);
                draggedCatIdx = targetIdx;
            }
            return true;
        }
        if (draggingSlider != null) {
            draggingSlider.mouseDragged(mx - (guiX + sidebarCur + CONTENT_PAD_X), my, button, 0f);
            return true;
        }
        if (draggingColorPicker != null) {
            draggingColorPicker.mouseDragged(mx - (guiX + sidebarCur + CONTENT_PAD_X), my, button, 0f);
            return true;
        }
        if (draggingSkinPreview != null) {
            draggingSkinPreview.mouseDragged(mx - (guiX + sidebarCur + CONTENT_PAD_X), my, button, 0f);
            return true;
        }
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        draggingGui = false;
        if (draggingCategory) {
            draggingCategory = false;
            if (settingsCategory != null) {
                // Whatever happened during the drag, Settings is moved back to the last slot on
                // release, keeping it pinned at the bottom of the sidebar.
                categories.remove(settingsCategory);
                categories.add(settingsCategory);
            }
        }
        if (draggingSlider != null) { draggingSlider.mouseReleased(button); draggingSlider = null; }
        if (draggingColorPicker != null) { draggingColorPicker.mouseReleased(button); draggingColorPicker = null; }
        if (draggingSkinPreview != null) { draggingSkinPreview.mouseReleased(button); draggingSkinPreview = null; }
        // Every module in the active category is told about the release, not just the one dragged,
        // so any press state is cleared.
        if (activeCategory != null) activeCategory.getModules().forEach(m -> m.mouseReleased(button));
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        float sbY = guiY + TOP_BAR_H, sbH = guiH - TOP_BAR_H;
        if (mx >= guiX && mx <= guiX + sidebarCur && my >= sbY && my <= sbY + sbH) {
            // Just update target — render loop smoothly interpolates sidebarScrollOffset
            sidebarScrollTarget -= (float) vAmt * 20f;
            sidebarScrollTarget = Math.max(0, sidebarScrollTarget);
            return true;
        }
        float cx = guiX + sidebarCur;
        if (mx >= cx && mx <= cx + guiW - sidebarCur && my >= sbY && my <= guiY + guiH) {
            if (activeCategory != null) {
                // contentTop here adds TOP_BAR_H twice, while drawContent offsets by HEADER_H;
                // both are 36, so the dropdown rows line up with what is drawn.
                float contentTop = sbY + TOP_BAR_H;
                float elemY = contentTop + ELEM_GAP - scrollOffset;
                for (IModule mod : activeCategory.getModules()) {
                    // Each dropdown is offered the wheel first (DropdownModule.mouseScrolled
                    // currently never consumes it); then the content panel scrolls.
                    if (mod instanceof DropdownModule dd) {
                        if (dd.mouseScrolled((float) mx - (cx + CONTENT_PAD_X), (float) my, (float) vAmt, elemY))
                            return true;
                    }
                    elemY += mod.getHeight() + (mod instanceof SeparatorModule sep && sep.isCompact() ? 4f : ELEM_GAP);
                }
            }
            // 24 px per wheel notch for content versus 20 for the sidebar.
            scrollTarget -= (float) vAmt * 24f;
            float visH = guiH - TOP_BAR_H - HEADER_H;
            float maxScroll = Math.max(0, computeContentHeight() - visH + 16f);
            scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget));
            return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    // ─────────────────────────────── Утилиты ────────────────────────────────────

    private void applyColorsFromSettings() {
        GuiSettings s = GuiSettings.getInstance();
        C_BG = s.getColor(GuiSettings.COL_BG); C_TOP_BAR = s.getColor(GuiSettings.COL_TOP_BAR); C_SIDEBAR = s.getColor(GuiSettings.COL_SIDEBAR);
        C_SIDEBAR_SEL = s.getSidebarSelColor(); C_BTN_BG = s.getColor(GuiSettings.COL_BTN_BG);
        C_ACCENT = s.getColor(GuiSettings.COL_ACCENT); C_ACCENT_DIM = s.getAccentDimColor();
        C_TEXT = s.getColor(GuiSettings.COL_ELEMENT_TEXT); C_TEXT_DIM = s.getTextDimColor();
        C_DIVIDER = s.getColor(GuiSettings.COL_GUI_DIVIDER); C_GUI_DIVIDER = s.getColor(GuiSettings.COL_GUI_DIVIDER);
        C_ELEMENT_SEP = s.getColor(GuiSettings.COL_ELEMENT_SEP); C_ICON_TINT = s.getColor(GuiSettings.COL_ICON_TINT);
        C_CATEGORY_NAME = s.getColor(GuiSettings.COL_CAT_NAME); C_LOGO_NAME = s.getColor(GuiSettings.COL_LOGO_NAME);
        C_PLAYER_NAME = s.getColor(GuiSettings.COL_PLAYER_NAME); C_DROPDOWN = s.getColor(GuiSettings.COL_DROPDOWN);
        C_TEXT_FIELD_BG = s.getColor(GuiSettings.COL_TEXT_FIELD); C_STRIPS = s.getColor(GuiSettings.COL_STRIPS);
        // The renderer is created lazily on the first frame; drawContent assumes it exists, which
        // holds because this runs before drawing.
        if (moduleRenderer == null) {
            moduleRenderer = new ModuleRenderer(ThemeApplier.fromSettings(s));
        } else {
            moduleRenderer.updateColors(ThemeApplier.fromSettings(s));
        }
    }

    private void rebuildSettingsCategory() {
        if (settingsCategory == null) return;
        // A live view of the sidebar's order, so Save Order stores the order shown after a drag.
        List<String> catNames = new java.util.AbstractList<>() {
            @Override public String get(int i) { return categories.get(i).getName(); }
            @Override public int size() { return categories.size(); }
        };
        settingsBuilder.build(
                settingsCategory, GuiSettings.getInstance(),
                this::applyColorsFromSettings, this::updateColorPickersFromSettings,
                action -> pendingGuiAction = action,
                () -> pendingGuiAction = this::rebuildSettingsCategory,
                this::relabelAllCategories,
                () -> { scrollTarget = 0; scrollOffset = 0; },
                catNames
        );
        settingsThemeDD      = settingsBuilder.themeDD;
        settingsLangDD       = settingsBuilder.langDD;
        settingsConfigDD     = settingsBuilder.configDD;
        settingsConfigNameTf = settingsBuilder.configNameTf;
        settingsNickTf       = settingsBuilder.nickTf;
        settingsKeybindMod   = settingsBuilder.keybindMod;
        settingsCPs          = settingsBuilder.colorPickers;
    }

    private void updateColorPickersFromSettings() {
        GuiSettings gs = GuiSettings.getInstance();
        for (int i = 0; i < GuiTheme.NUM_COLORS; i++) {
            // Null check is only a guard: buildColors fills all 15 slots on every build.
            if (settingsCPs[i] != null) settingsCPs[i].setArgb(gs.getCustomColor(i));
        }
    }

    private float computeContentHeight() {
        // Returns 0 with no category, which makes the maximum scroll 0.
        if (activeCategory == null) return 0;
        float total = 0;
        List<IModule> mods = activeCategory.getModules();
        for (int i = 0; i < mods.size(); i++) {
            IModule mod = mods.get(i);
            total += mod.getHeight();
            // The gap after the last module is left out; the scroll math adds its own margin.
            if (i < mods.size() - 1)
                total += mod instanceof SeparatorModule sep && sep.isCompact() ? 4f : ELEM_GAP;
        }
        return total;
    }

    private void selectCategory(int i) {
        // Clicking the already active category deselects it and shows the empty state.
        if (i == activeCategoryIndex) {
            if (activeCategory != null) activeCategory.setSelected(false);
            activeCategory = null; activeCategoryIndex = -1;
            scrollTarget = 0; scrollOffset = 0; return;
        }
        if (activeCategory != null) activeCategory.setSelected(false);
        activeCategoryIndex = i;
        activeCategory      = categories.get(i);
        activeCategory.setSelected(true);
        scrollTarget = 0; scrollOffset = 0;
    }

    private void startClose() {
        if (!isClosing) {
            isClosing   = true;
            // Restarting the clock makes the render loop run the reverse animation from full open.
            openStartNs = System.nanoTime();
            // Stop animated background
            AnimatedBackgroundRenderer.getInstance().resetDeltaTime();
            AnimatedBackgroundRenderer.getInstance().setGuiActive(false);
            // All super-categories are collapsed on close so the GUI reopens with them folded.
            for (Category c : categories)
                for (IModule m : c.getModules())
                    if (m instanceof SuperCategoryModule sm) sm.collapse();
        }
    }

    @Override
    public void method_25432() {
        // Also cleared here because the screen can be removed without going through startClose.
        AnimatedBackgroundRenderer.getInstance().setGuiActive(false);
        super.method_25432();
    }

    public List<Category> getCategories() { return categories; }
}
