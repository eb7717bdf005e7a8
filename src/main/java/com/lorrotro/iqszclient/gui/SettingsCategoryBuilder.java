/*
 * Builds the module tree for the GUI's Settings category, and rebuilds it from scratch whenever
 * one of its own actions asks for that through the caller's callbacks. The build method stores six
 * callbacks in fields, clears the category, and fills one main super-category with themed
 * sub-sections. It then adds the separately gated Premium, Categories, Animation, Crash Protection
 * and Timer sections, and finally the community links. Button and dropdown lambdas read those
 * callback fields and the module fields at click time, so they always act on the most recent
 * build. Three fields carry state from one build to the next: whether the Categories section stays
 * expanded, which config to preselect, and when tickConfigDropdown last refreshed.
 */
package com.lorrotro.iqszclient.gui;

import com.lorrotro.iqszclient.IqszClientMod;
import com.lorrotro.iqszclient.discord.DiscordRpcClient;
import com.lorrotro.iqszclient.feature.ConfigManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.feature.HandViewPresets;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DiscordRpcStatusModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SocialButtonModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.TextFieldModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.SakuraTheme;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;
import com.lorrotro.iqszclient.gui.settings.CategorySettings;
import com.lorrotro.iqszclient.gui.settings.GuiFont;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.GuiTheme;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;
import com.lorrotro.iqszclient.hud.GuiNotificationManager;
import com.lorrotro.iqszclient.hud.HudRenderer;
import com.lorrotro.iqszclient.music.MusicSettings;
import com.lorrotro.iqszclient.premium.PremiumSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;

/**
 * Builds (and rebuilds) the "Settings" category inside the main GUI.
 */
@Environment(EnvType.CLIENT)
public final class SettingsCategoryBuilder {

    /**
     * Each action in the Categories section sets this to true just before it schedules a rebuild.
     * The next buildCategoriesSection then expands the new section and clears the flag, so only
     * the rebuild straight after such an action opens it.
     */
    private boolean categoriesSCWasOpen    = false;
    /**
     * Holds the config name that the next buildConfigs should preselect. It is set inside the
     * scheduled load and delete actions before the rebuild callback runs. It is read once and
     * reset to null, and the current config is used when it is null.
     */
    private String  pendingSelectConfig    = null;
    /**
     * Wall-clock milliseconds of the last tickConfigDropdown refresh. It starts at 0, so the first
     * tick after a build refreshes at once.
     */
    private long    lastConfigRefreshMs    = 0;

    /**
     * The theme dropdown is re-optioned from the colour pickers, the theme reset button and both
     * Sakura buttons. Every build replaces it, so those lambdas reach the new instance through the
     * field.
     */
    DropdownModule themeDD;
    DropdownModule langDD;
    DropdownModule fontDD;
    /**
     * Stays null until buildConfigs has run once. Both refreshConfigDropdown and
     * tickConfigDropdown return early while it is null.
     */
    DropdownModule configDD;
    TextFieldModule configNameTf;
    TextFieldModule nickTf;
    KeyBindModule   keybindMod;
    /**
     * Holds one picker per theme colour slot, and the array index is the slot passed to
     * gs.setCustomColor. buildColors overwrites every entry on each build.
     */
    ColorPickerModule[] colorPickers = new ColorPickerModule[GuiTheme.NUM_COLORS];

    // Callbacks passed to build
    private Runnable onApplyColors;
    /**
     * Lambdas read these callback fields when they fire, not when they are created. Each build
     * overwrites all six, so handlers from any build call the latest callbacks.
     */
    private Runnable onUpdateColorPickers;
    /**
     * Receives work that rebuilds or reloads this category, so that work is handed to the caller
     * instead of running inside a module's own change or click handler.
     */
    private Consumer<Runnable> onScheduleAction;
    private Runnable onRebuildSettings;
    private Runnable onRelabelAll;
    private Runnable onResetScroll;

    /**
     * Passes an empty category list, so the Categories section is skipped on this path.
     */
    public void build(Category cat, GuiSettings gs,
                      Runnable onApplyColors, Runnable onUpdateColorPickers,
                      Consumer<Runnable> onScheduleAction, Runnable onRebuildSettings,
                      Runnable onRelabelAll, Runnable onResetScroll) {
        build(cat, gs, onApplyColors, onUpdateColorPickers, onScheduleAction,
              onRebuildSettings, onRelabelAll, onResetScroll, java.util.List.of());
    }

    /**
     * Order of work: store the callbacks, clear the category, fill the main super-category, then
     * append the gated sections, with the social links always last.
     */
    public void build(Category cat, GuiSettings gs,
                      Runnable onApplyColors, Runnable onUpdateColorPickers,
                      Consumer<Runnable> onScheduleAction, Runnable onRebuildSettings,
                      Runnable onRelabelAll, Runnable onResetScroll,
                      java.util.List<String> categoryNames) {
        this.onApplyColors        = onApplyColors;
        this.onUpdateColorPickers = onUpdateColorPickers;
        this.onScheduleAction     = onScheduleAction;
        this.onRebuildSettings    = onRebuildSettings;
        this.onRelabelAll         = onRelabelAll;
        this.onResetScroll        = onResetScroll;

        // Clearing first keeps repeated builds from stacking duplicate modules. After this step
        // every module field points to a newly built instance.
        cat.clearModules();

        // Each Lang.t call takes five strings in the same Russian, English, Japanese, French,
        // Spanish order as the language dropdown's options.
        SuperCategoryModule sc = new SuperCategoryModule(
            Lang.t("Настройки", "Settings", "設定", "Paramètres", "Ajustes"));

        sc.addChild(new SeparatorModule(
            Lang.t("Темы", "Themes", "テーマ", "Thèmes", "Temas")));
        // Assigns themeDD. Later lambdas in buildColors and buildSakura re-option the theme
        // dropdown through that field.
        buildThemes(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Цвета интерфейса", "Interface Colors", "UIカラー", "Couleurs interface", "Colores UI")));
        buildColors(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Описания", "Descriptions", "説明", "Descriptions", "Descripciones")));
        buildDescriptions(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Ник в ГУИ", "GUI Nickname", "GUIニック", "Pseudo GUI", "Apodo GUI")));
        buildNickname(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Язык", "Language", "言語", "Langue", "Idioma")));
        buildLanguage(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Управление", "Controls", "操作", "Contrôles", "Controles")));
        buildControls(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Интерфейс", "Interface", "インターフェース", "Interface", "Interfaz")));
        buildInterface(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente")));
        buildFonts(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Конфиги", "Configs", "設定ファイル", "Configs", "Configs")));
        buildConfigs(sc, gs);

        sc.addChild(new SeparatorModule(
            Lang.t("Логотип", "Logo Zoom", "ロゴズーム", "Zoom Logo", "Zoom Logo")));
        buildLogoZoom(sc);

        // The exclusive section is decided only at build time, so a change in identity shows up
        // only after a rebuild.
        if (PlayerIdentity.isExclusivePlayer()) {
            sc.addChild(new SeparatorModule("✿ ExamplePlayer Exclusive ✿"));
            buildSakura(sc, gs);
        }

        // The main super-category is fully built even when it is hidden, so themeDD, configDD and
        // the other module fields are still assigned and tickConfigDropdown still refreshes
        // configDD.
        if (SuperCategoryVisibilitySettings.getInstance().isVisible("Settings", "Settings")) {
            cat.addModule(sc);
        }

        // === Премиум ===
        buildPremiumSection(cat, onRebuildSettings, onScheduleAction);

        // === Категории ===
        if (!categoryNames.isEmpty()) {
            // Only the overload that takes names can reach this section, and only when the caller
            // passes a non-empty list.
            buildCategoriesSection(cat, categoryNames, onRebuildSettings, onScheduleAction);
        }

        // === Анимация и визуал (Premium) ===
        buildAnimationSection(cat);

        // === Защита от краша ===
        buildCrashProtectionSection(cat);

        // === Таймер в настройках ===
        buildTimerSection(cat);

        // === Наши ресурсы ===
        addSocialButtons(cat);
    }

    /**
     * The status line is built from the username and premium state at build time and changes only
     * when the section is rebuilt.
     */
    private void buildPremiumSection(Category cat,
                                      Runnable onRebuild, Consumer<Runnable> schedule) {
        if (!SuperCategoryVisibilitySettings.getInstance().isVisible("Settings", "Premium")) return;
        SuperCategoryModule premSC = new SuperCategoryModule(
            Lang.t("Премиум", "Premium", "プレミアム", "Premium", "Premium"));
        String username = PlayerIdentity.currentUsername();
        boolean isPrem  = PlayerIdentity.isPremium(username);
        // For example, a premium user named "Alex" gets the line "Alex — Premium ✓" in English.
        String statusLine = username + " — "
            + (isPrem
                ? Lang.t("Премиум ✓",  "Premium ✓",  "プレミアム ✓", "Premium ✓",  "Premium ✓")
                : Lang.t("Не премиум", "Not Premium", "プレミアムなし", "Sans premium", "Sin premium"));
        SeparatorModule statusLbl = new SeparatorModule(statusLine);
        premSC.addChild(statusLbl);
        premSC.addChild(new ButtonModule(
            Lang.t("Проверить премиум",  "Check Premium",  "プレミアム確認", "Vérif. premium", "Verificar premium"),
            () -> {
                // Schedules one rebuild right away and a second one from the forceRefresh
                // completion callback, so the status line updates once the refresh reports back.
                schedule.accept(onRebuild);
                PremiumSystem.getInstance().forceRefresh(() -> schedule.accept(onRebuild));
            }));
        cat.addModule(premSC);
    }

    /**
     * The dropdown, favourite and hide buttons act on a filtered copy of the names. Save Order
     * uses the unfiltered list captured from this build.
     */
    private void buildCategoriesSection(Category cat, java.util.List<String> names,
                                         Runnable onRebuild, Consumer<Runnable> schedule) {
        if (!SuperCategoryVisibilitySettings.getInstance().isVisible("Settings", "Categories")) return;
        CategorySettings cs = CategorySettings.getInstance();

        String settingsName = Lang.t("Настройки", "Settings", "設定", "Paramètres", "Ajustes");
        // Matching ignores case and drops the Settings name in the active language, the Russian
        // and English Settings names, and both Visualization names. With French active,
        // "Paramètres" is also removed.
        java.util.List<String> filteredNames = names.stream()
            .filter(n -> !n.equalsIgnoreCase(settingsName)
                && !n.equalsIgnoreCase("Настройки") && !n.equalsIgnoreCase("Settings")
                && !n.equalsIgnoreCase("Visualization") && !n.equalsIgnoreCase("Визуализация"))
            .collect(Collectors.toList());

        SuperCategoryModule catSC = new SuperCategoryModule(
            Lang.t("Категории", "Categories", "カテゴリ", "Catégories", "Categorías"));
        // Restores the expanded state after a rebuild triggered by this section, then clears the
        // flag so later rebuilds start collapsed.
        if (categoriesSCWasOpen) { catSC.setExpanded(true); categoriesSCWasOpen = false; }

        catSC.addChild(new SeparatorModule(Lang.t("Выбор категории", "Select Category", "カテゴリ選択", "Sélectionner catégorie", "Seleccionar categoría")));
        // A one-element array lets the change lambda write the selection. It starts at 0 to match
        // the dropdown's initial index.
        final int[] sel = {0};
        DropdownModule catDD = new DropdownModule(
            Lang.t("Категория", "Category", "カテゴリ", "Catégorie", "Categoría"),
            new ArrayList<>(filteredNames), 0);
        catDD.setOnChange(i -> sel[0] = i);
        catSC.addChild(catDD);

        ButtonModule favBtn = new ButtonModule(
            Lang.t("♥ Избранное", "♥ Favourite", "♥ お気に入り", "♥ Favoris", "♥ Favorito"),
            () -> { if (sel[0] < filteredNames.size()) { cs.toggleFavourite(filteredNames.get(sel[0])); categoriesSCWasOpen = true; schedule.accept(onRebuild); } });
        catSC.addChild(favBtn);

        ButtonModule hideBtn = new ButtonModule(
            Lang.t("●/○ Показать/Скрыть", "●/○ Show/Hide", "●/○ 表示/非表示", "●/○ Afficher/Masquer", "●/○ Mostrar/Ocultar"),
            () -> { if (sel[0] < filteredNames.size()) { cs.toggleHidden(filteredNames.get(sel[0])); categoriesSCWasOpen = true; schedule.accept(onRebuild); } });
        catSC.addChild(hideBtn);

        catSC.addChild(new SeparatorModule(Lang.t("Перемещение", "Movement", "移動", "Déplacement", "Movimiento")));
        ToggleModule moveToggle = new ToggleModule(
            Lang.t("Режим перемещения", "Movement mode", "移動モード", "Mode déplacement", "Modo movimiento"),
            cs.isMovementActive());
        // Rebuilding after the toggle adds or removes the drag hint below it.
        moveToggle.setOnChange(v -> { cs.setMovementActive(v); categoriesSCWasOpen = true; schedule.accept(onRebuild); });
        catSC.addChild(moveToggle);

        if (cs.isMovementActive()) {
            catSC.addChild(new SeparatorModule(Lang.t("Перетащите категории мышью в боковой панели",
                "Drag categories with LMB in sidebar", "サイドバーでLMBでドラッグ",
                "Glissez dans la barre latérale", "Arrastra en la barra lateral")));
        }

        // Saves the names in the order the caller passed them to this build, removing only the
        // Settings names. Visualization stays in the list, unlike the dropdown's filtered list.
        catSC.addChild(new ButtonModule(Lang.t("Сохранить порядок", "Save Order", "順序を保存", "Sauvegarder ordre", "Guardar orden"),
            () -> { java.util.List<String> currentOrder = names.stream().filter(n -> !n.equalsIgnoreCase("Настройки") && !n.equalsIgnoreCase("Settings")).collect(Collectors.toList()); cs.setOrder(currentOrder); categoriesSCWasOpen = true; schedule.accept(onRebuild); }));
        catSC.addChild(new ButtonModule(Lang.t("Сбросить порядок", "Reset Order", "順序リセット", "Réinitialiser ordre", "Reiniciar orden"),
            () -> { cs.resetOrder(); categoriesSCWasOpen = true; schedule.accept(onRebuild); }));

        // Favourites and hidden names are added as plain labels, marked with "♥" and "○", and are
        // refreshed only when the section is rebuilt.
        Set<String> favs = cs.getFavourites();
        if (!favs.isEmpty()) { for (String name : favs) catSC.addChild(new SeparatorModule("♥ " + name)); }
        Set<String> hiddenSet = cs.getHidden();
        if (!hiddenSet.isEmpty()) { for (String name : hiddenSet) catSC.addChild(new SeparatorModule("○ " + name)); }
        cat.addModule(catSC);
    }

    /**
     * The whole section is skipped for users who are not premium, as well as when it is hidden.
     */
    private void buildAnimationSection(Category cat) {
        if (!SuperCategoryVisibilitySettings.getInstance().isVisible("Settings", "Animation & Visuals")) return;
        String username = PlayerIdentity.currentUsername();
        if (!PlayerIdentity.isPremium(username)) return;
        AnimationSettings as = AnimationSettings.getInstance();
        SuperCategoryModule animSC = new SuperCategoryModule(
            Lang.t("Анимация и визуал", "Animation & Visuals", "アニメ＆ビジュアル", "Anim. & Visuels", "Anim. y Visuales"));

        // The extra toggle appears only for one fixed username, compared without case. It starts
        // on only when the animated background is enabled and its type is 17.
        if ("ExampleDev".equalsIgnoreCase(username)) {
            animSC.addChild(new SeparatorModule("Energy Drink Theme"));
            ToggleModule energyToggle = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"),
                as.animatedBgEnabled && as.animatedBgType == 17);
            energyToggle.setOnChange(v -> {
                as.animatedBgEnabled = v;
                // Turning it on forces type 17. Turning it off only clears animatedBgEnabled and
                // leaves the type as it is.
                if (v) as.animatedBgType = 17;
                as.save();
            });
            animSC.addChild(energyToggle);
        }

        animSC.addChild(new SeparatorModule(Lang.t("Анимированный фон", "Animated Background", "アニメ背景", "Fond animé", "Fondo animado")));
        ToggleModule bgEnabled = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"), as.animatedBgEnabled);
        bgEnabled.setOnChange(v -> { as.animatedBgEnabled = v; as.save(); });
        animSC.addChild(bgEnabled);
        // The dropdown index is stored as animatedBgType. There are 17 options, so the dropdown
        // covers types 0 to 16, and type 17 is set only by the toggle above.
        DropdownModule bgTypeDD = new DropdownModule(Lang.t("Тема", "Theme", "テーマ", "Thème", "Tema"),
            Arrays.asList(
                Lang.t("Дым","Smoke","煙","Fumée","Humo"),
                Lang.t("Туман","Fog","霧","Brouillard","Niebla"),
                Lang.t("Гроза","Storm","嵐","Orage","Tormenta"),
                Lang.t("Квадраты","Squares","四角","Carrés","Cuadrados"),
                Lang.t("Треугольники","Triangles","三角","Triangles","Triángulos"),
                Lang.t("Сердца","Hearts","ハート","Cœurs","Corazones"),
                Lang.t("Звезды","Stars","星","Étoiles","Estrellas"),
                Lang.t("Снежинки","Snowflakes","雪片","Flocons","Copos"),
                Lang.t("Купюры","Banknotes","紙幣","Billets","Billetes"),
                Lang.t("Огоньки","Sparks","火花","Étincelles","Chispas"),
                Lang.t("Бутылки","Bottles","ボトル","Bouteilles","Botellas"),
                Lang.t("Облака","Clouds","雲","Nuages","Nubes"),
                Lang.t("Хейт слова","Hate Words","暴言","Mots haine","Palabras odio"),
                Lang.t("Волны","Waves","波","Vagues","Olas"),
                Lang.t("Феерверк","Fireworks","花火","Feux d'art.","Fuegos art."),
                Lang.t("Бантики","Bows","リボン","Nœuds","Lazos"),
                Lang.t("Ленты 3D","Ribbons 3D","3Dリボン","Rubans 3D","Cintas 3D")), as.animatedBgType);
        bgTypeDD.setOnChange(idx -> { as.animatedBgType = idx; as.save(); });
        animSC.addChild(bgTypeDD);
        ColorPickerModule bgColor = new ColorPickerModule(Lang.t("Цвет","Color","色","Couleur","Color"), as.animatedBgColor);
        bgColor.setOnChange(() -> { as.animatedBgColor = bgColor.getArgb(); as.save(); });
        animSC.addChild(bgColor);
        // The slider covers 5 to 100 and starts from the stored count.
        SliderModule elemCount = new SliderModule(Lang.t("Кол-во элементов","Element Count","要素数","Nb éléments","Cant. elementos"),
            5f, 100f, as.animBgElementCount);
        // The float is truncated, so a slider value of 42.7 is stored as 42.
        elemCount.setOnChange(v -> { as.animBgElementCount = v.intValue(); as.save(); });
        animSC.addChild(elemCount);

        // Discord RPC with live connection status
        animSC.addChild(new SeparatorModule("Discord RPC"));
        DiscordRpcClient rpc = DiscordRpcClient.getInstance();
        // The module gets the enabled flag and a one-time connection snapshot. The supplier set on
        // the next line lets it read the live connection state afterwards.
        DiscordRpcStatusModule rpcMod = new DiscordRpcStatusModule(as.discordRpcEnabled, rpc.isConnected());
        rpcMod.setLiveConnectionSupplier(rpc::isConnected);
        // Saves the new flag first, then starts or stops the client. Any exception from start or
        // stop is dropped, so the saved flag stays as set even if the connection step fails.
        rpcMod.setOnToggle(() -> {
            as.discordRpcEnabled = rpcMod.isEnabled();
            as.save();
            try { if (rpcMod.isEnabled()) rpc.start(); else rpc.stop(); } catch (Exception ignored) {}
        });
        // Reconnect stops and restarts the client, but only while RPC is enabled in settings.
        rpcMod.setOnReconnect(() -> {
            if (as.discordRpcEnabled) {
                try { rpc.stop(); rpc.start(); } catch (Exception ignored) {}
            }
        });
        animSC.addChild(rpcMod);
        // The separate button runs the same handler fetched back from the module, and does nothing
        // if none is set.
        animSC.addChild(new ButtonModule(
            Lang.t("Переподключить","Reconnect","再接続","Reconnecter","Reconectar"),
            () -> { if (rpcMod.getOnReconnect() != null) rpcMod.getOnReconnect().run(); }));

        // Mouse Trail
        animSC.addChild(new SeparatorModule(Lang.t("Анимация мыши", "Mouse Trail", "マウストレイル", "Traînée souris", "Rastro ratón")));
        ToggleModule trailEnabled = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"),
            as.trailEnabled);
        trailEnabled.setOnChange(v -> { as.trailEnabled = v; as.save(); });
        animSC.addChild(trailEnabled);
        // Trail style ids offered in the dropdown, in order (10, 11 and 17 are not offered)
        int[] TRAIL_IDS = {0,1,2,3,4,5,6,7,8,9,12,13,14,15,16,18};
        // Maps the stored style id to its dropdown position. For example, style 12 sits at
        // position 10. An id not in the table, such as 10, leaves the position at 0.
        int trailDDIdx = 0;
        for (int i = 0; i < TRAIL_IDS.length; i++) { if (TRAIL_IDS[i] == as.trailStyle) { trailDDIdx = i; break; } }
        // The 16 labels line up one-to-one with the 16 ids in the table.
        DropdownModule trailDD = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"),
            Arrays.asList(
                Lang.t("Дефолт",    "Default",       "デフォルト", "Défaut",       "Defecto"),
                Lang.t("Искры",     "Sparkle",       "スパーク",   "Étincelle",    "Destello"),
                Lang.t("Сердца",    "Hearts",        "ハート",     "Cœurs",        "Corazones"),
                Lang.t("Снежинки",  "Snowflakes",    "雪片",       "Flocons",      "Copos"),
                Lang.t("Дым",       "Smoke",         "煙",         "Fumée",        "Humo"),
                Lang.t("Линия",     "Line",          "ライン",     "Ligne",        "Línea"),
                Lang.t("Точки",     "Dots",          "ドット",     "Points",       "Puntos"),
                Lang.t("Сплошной",  "Solid",         "ソリッド",   "Solide",       "Sólido"),
                Lang.t("Комета",    "Comet",         "コメット",   "Comète",       "Cometa"),
                Lang.t("Пиксель",   "Pixel",         "ピクセル",   "Pixel",        "Píxel"),
                Lang.t("Листья",    "Leaves",        "葉",         "Feuilles",     "Hojas"),
                Lang.t("Кольца",    "Rings",         "リング",     "Anneaux",      "Anillos"),
                Lang.t("Кривые линии","Curved Lines","曲線",       "Courbes",      "Curvas"),
                Lang.t("Пыль",      "Dust",          "ダスト",     "Poussière",    "Polvo"),
                Lang.t("Ленты",     "Ribbons",       "リボン",     "Rubans",       "Cintas"),
                Lang.t("Цепи",      "Chains",        "チェーン",   "Chaînes",      "Cadenas")), trailDDIdx);
        // The reverse mapping turns a dropdown position back into a stored id, so position 10
        // stores style 12.
        trailDD.setOnChange(idx -> { as.trailStyle = TRAIL_IDS[idx]; as.save(); });
        animSC.addChild(trailDD);
        ColorPickerModule trailColor = new ColorPickerModule(Lang.t("Цвет", "Color", "色", "Couleur", "Color"), as.trailColor);
        trailColor.setOnChange(() -> { as.trailColor = trailColor.getArgb(); as.save(); });
        animSC.addChild(trailColor);

        // Text Shimmer
        animSC.addChild(new SeparatorModule(Lang.t("Переливание текста", "Text Shimmer", "テキストシマー", "Miroitement", "Brillo texto")));
        ToggleModule shimmerEnabled = new ToggleModule(Lang.t("Включить", "Enable", "有効", "Activer", "Activar"),
            as.shimmerEnabled);
        shimmerEnabled.setOnChange(v -> { as.shimmerEnabled = v; as.save(); });
        animSC.addChild(shimmerEnabled);
        ColorPickerModule shimmerC1 = new ColorPickerModule(Lang.t("Цвет 1 (пик)", "Color 1 (peak)", "色1（ピーク）", "Couleur 1 (pic)", "Color 1 (pico)"), as.shimmerColor1);
        shimmerC1.setOnChange(() -> { as.shimmerColor1 = shimmerC1.getArgb(); as.save(); });
        animSC.addChild(shimmerC1);
        ColorPickerModule shimmerC2 = new ColorPickerModule(Lang.t("Цвет 2 (край)", "Color 2 (edge)", "色2（端）", "Couleur 2 (bord)", "Color 2 (borde)"), as.shimmerColor2);
        shimmerC2.setOnChange(() -> { as.shimmerColor2 = shimmerC2.getArgb(); as.save(); });
        animSC.addChild(shimmerC2);
        // The speed is kept as a float from 0.1 to 5.0 and stored without conversion.
        SliderModule shimmerSpeed = new SliderModule(
            Lang.t("Скорость", "Speed", "速度", "Vitesse", "Velocidad"), 0.1f, 5.0f, as.shimmerSpeed);
        shimmerSpeed.setOnChange(v -> { as.shimmerSpeed = v; as.save(); });
        animSC.addChild(shimmerSpeed);

        cat.addModule(animSC);
    }

    /**
     * These links are added on every build, are not gated by visibility, and always come after
     * every other section.
     */
    private void addSocialButtons(Category cat) {
        cat.addModule(new SeparatorModule(
            Lang.t("Наши ресурсы", "Community", "コミュニティ", "Communauté", "Comunidad")));
        cat.addModule(new SocialButtonModule("telegram", "Telegram", "@ExampleClient", "https://t.me/ExampleClient"));
        cat.addModule(new SocialButtonModule("discord",  "Discord",  "@ExampleClient", "https://discord.gg/exampleinvite1"));
        cat.addModule(new SocialButtonModule("telegram", "Telegram", "@exampleuser",   "https://t.me/exampleuser"));
        cat.addModule(new SocialButtonModule("discord",  "Discord",  "@ExampleCommunity", "https://discord.gg/exampleinvite2"));
    }

    private void buildThemes(SuperCategoryModule sc, GuiSettings gs) {
        // The option list depends on whether a custom theme is active, and the starting index
        // comes from the settings as well.
        java.util.List<String> names = gs.getThemeNames(gs.isCustomActive());
        themeDD = new DropdownModule(
            Lang.t("Тема", "Theme", "テーマ", "Thème", "Tema"),
            names, gs.getThemeDropdownIndex());
        themeDD.setOnChange(idx -> {
            // Only indices up to IDX_LIGHT_PINK apply a preset. Choosing a higher entry leaves the
            // current colours as they are.
            if (idx <= GuiTheme.IDX_LIGHT_PINK) gs.applyPresetTheme(idx);
            // The pickers are synced to the theme colours before those colours are applied to the
            // GUI.
            onUpdateColorPickers.run();
            onApplyColors.run();
            // Re-reads the names and the index so the dropdown reflects the theme state left after
            // the change.
            themeDD.replaceOptions(gs.getThemeNames(gs.isCustomActive()), gs.getThemeDropdownIndex());
            gs.save();
        });
        sc.addChild(themeDD);
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить тему", "Reset Theme", "テーマリセット", "Réinit. thème", "Reiniciar tema"),
            () -> {
                // Options are rebuilt with getThemeNames(false) right after the reset, so the list
                // offers no custom entry.
                gs.resetCustomTheme();
                onUpdateColorPickers.run();
                onApplyColors.run();
                themeDD.replaceOptions(gs.getThemeNames(false), gs.getThemeDropdownIndex());
                gs.save();
            }));
    }

    /**
     * Each label array has 15 entries, and the loop runs NUM_COLORS times, so index i must stay
     * within every array.
     */
    private void buildColors(SuperCategoryModule sc, GuiSettings gs) {
        String[] labelsRu = {"Фон ГУИ","Верхняя панель","Боковая панель","Фон кнопок","Акцент","Текст элементов","Разделитель ГУИ","Разделитель эл.","Иконки","Названия разделов","Название клиента","Ник игрока","Выпадающий список","Текстовые поля","Полосы слайдеров"};
        String[] labelsEn = {"GUI Background","Top Bar","Sidebar","Button Background","Accent","Element Text","GUI Divider","Element Separator","Icons","Category Names","Client Name","Player Name","Dropdown","Text Fields","Slider Strips"};
        String[] labelsJa = {"GUI背景","トップバー","サイドバー","ボタン背景","アクセント","要素テキスト","GUI区切り","要素区切り","アイコン","カテゴリ名","クライアント名","プレイヤー名","ドロップダウン","テキストフィールド","スライダーバー"};
        String[] labelsFr = {"Fond GUI","Barre sup.","Barre lat.","Fond bouton","Accent","Texte élément","Sépar. GUI","Sépar. élém.","Icônes","Noms catégories","Nom client","Nom joueur","Dérouleuse","Champ texte","Barres slider"};
        String[] labelsEs = {"Fondo GUI","Barra sup.","Barra lat.","Fondo botón","Acento","Texto elem.","Sep. GUI","Sep. elem.","Íconos","Nombres cat.","Nombre cliente","Nombre jugador","Desplegable","Campo texto","Barras slider"};
        for (int i = 0; i < GuiTheme.NUM_COLORS; i++) {
            // The final copy fixes the slot number for this picker's lambda.
            final int slot = i;
            String lbl;
            // Language index 0 picks Russian, 2 Japanese, 3 French and 4 Spanish. Index 1 or any
            // other value falls back to English.
            switch (gs.getLanguage()) { case 0: lbl=labelsRu[i]; break; case 2: lbl=labelsJa[i]; break; case 3: lbl=labelsFr[i]; break; case 4: lbl=labelsEs[i]; break; default: lbl=labelsEn[i]; break; }
            colorPickers[i] = new ColorPickerModule(lbl, gs.getCustomColor(slot));
            // Writes the picker's colour into its slot, applies the colours, then refreshes the
            // theme dropdown before saving.
            colorPickers[i].setOnChange(() -> {
                gs.setCustomColor(slot, colorPickers[slot].getArgb());
                onApplyColors.run();
                themeDD.replaceOptions(gs.getThemeNames(gs.isCustomActive()), gs.getThemeDropdownIndex());
                gs.save();
            });
            sc.addChild(colorPickers[i]);
        }
    }

    private void buildDescriptions(SuperCategoryModule sc, GuiSettings gs) {
        ToggleModule toggle = new ToggleModule(
            Lang.t("Показывать описания", "Show descriptions", "説明を表示", "Afficher descriptions", "Mostrar descripciones"),
            gs.isDescriptionsEnabled());
        // The setting is saved as soon as the toggle changes.
        toggle.setOnChange(v -> { gs.setDescriptionsEnabled(v); gs.save(); });
        sc.addChild(toggle);
    }

    private void buildNickname(SuperCategoryModule sc, GuiSettings gs) {
        nickTf = new TextFieldModule(
            Lang.t("Никнейм", "Nickname", "ニックネーム", "Pseudo", "Apodo"),
            gs.getCustomNickname());
        // Input is capped at 32 characters. Typing alone changes nothing, and the name is stored
        // only when Confirm is pressed.
        nickTf.setMaxLength(32);
        sc.addChild(nickTf);
        sc.addChild(new ButtonModule(
            Lang.t("Подтвердить", "Confirm", "確認", "Confirmer", "Confirmar"),
            () -> { gs.setCustomNickname(nickTf.getText()); gs.save(); }));
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить ник", "Reset Nickname", "ニックリセット", "Réinit. pseudo", "Reset apodo"),
            () -> { gs.setCustomNickname(""); nickTf.setText(""); gs.save(); }));
    }

    private void buildLanguage(SuperCategoryModule sc, GuiSettings gs) {
        langDD = new DropdownModule(
            Lang.t("Язык", "Language", "言語", "Langue", "Idioma"),
            Arrays.asList("Русский","English","日本語","Français","Español"),
            gs.getLanguage());
        langDD.setOnChange(idx -> {
            // The range 0 to 4 matches the five language options, and any other index is ignored.
            if (idx >= 0 && idx < 5) {
                gs.setLanguage(idx);
                gs.save();
                // Every label is fixed by Lang.t when it is built, so the whole category is
                // rebuilt and relabelled, and the scroll is reset, after the language changes.
                onScheduleAction.accept(() -> { onRebuildSettings.run(); onRelabelAll.run(); onResetScroll.run(); });
            }
        });
        sc.addChild(langDD);
    }

    private void buildControls(SuperCategoryModule sc, GuiSettings gs) {
        // Only the current key is passed in. No change callback is attached here.
        keybindMod = new KeyBindModule(
            Lang.t("Клавиша ГУИ", "GUI Key", "GUIキー", "Touche GUI", "Tecla GUI"),
            gs.getGuiOpenKey());
        sc.addChild(keybindMod);
    }

    private void buildInterface(SuperCategoryModule sc, GuiSettings gs) {
        ToggleModule blurToggle = new ToggleModule(
            Lang.t("Блюр фона ГУИ", "GUI Background Blur", "GUIブラー", "Flou fond GUI", "Fondo difuminado GUI"),
            gs.isGuiBlurEnabled());
        // The blur setting is saved on every change.
        blurToggle.setOnChange(v -> { gs.setGuiBlurEnabled(v); gs.save(); });
        sc.addChild(blurToggle);
    }

    private void buildConfigs(SuperCategoryModule sc, GuiSettings gs) {
        ConfigManager cm = ConfigManager.getInstance();
        GuiNotificationManager notif = GuiNotificationManager.getInstance();
        // When there are no configs this placeholder becomes the only dropdown option. The load
        // and delete buttons compare against it so the placeholder is never used as a config name.
        String emptyLabel = Lang.t("(пусто)", "(empty)", "(空)", "(vide)", "(vacío)");

        sc.addChild(new ButtonModule(
            Lang.t("Создать пустой конфиг", "Create Empty Config", "空の設定作成", "Créer config vide", "Crear config vacío"),
            () -> {
                // configNameTf is assigned further down. This lambda reads the field when it is
                // clicked, so the text field already exists by then.
                String name = configNameTf.getText().trim();
                if (name.isEmpty()) { notif.push(Lang.t("Введите название","Enter a name first","名前を入力","Entrez un nom d'abord","Ingresa un nombre")); return; }
                cm.createEmptyConfig(name);
                // The refresh resets the selection to 0, so the new config is then selected by
                // name when the list contains it.
                refreshConfigDropdown(gs);
                List<String> updated = cm.listConfigs();
                int idx = updated.indexOf(name);
                if (idx >= 0 && configDD != null) configDD.setSelectedIndex(idx);
            }));
        configNameTf = new TextFieldModule(
            Lang.t("Название конфига","Config Name","設定名","Nom config","Nombre config"), "");
        configNameTf.setMaxLength(32);
        sc.addChild(configNameTf);
        sc.addChild(new ButtonModule(
            Lang.t("Сохранить конфиг","Save Config","設定保存","Sauv. config","Guardar config"),
            () -> {
                String name = configNameTf.getText().trim();
                if (!name.isEmpty()) {
                    // Flushes HUD positions and runs allClientSave before writing the named
                    // config. Saving is skipped entirely when the trimmed name is empty.
                    HudRenderer.getInstance().forceFlushPositions();
                    cm.allClientSave();
                    cm.saveNamedConfigSafe(name);
                    refreshConfigDropdown(gs);
                    List<String> updated = cm.listConfigs();
                    int idx = updated.indexOf(name);
                    if (idx >= 0 && configDD != null) configDD.setSelectedIndex(idx);
                    notif.push(Lang.t("Конфиг сохранён","Config saved","設定を保存しました","Config sauvegardé","Config guardado"));
                } else {
                    notif.push(Lang.t("Введите название","Enter a name first","名前を入力してください","Entrez un nom d'abord","Ingresa un nombre"));
                }
            }));
        sc.addChild(new ButtonModule(
            Lang.t("Открыть папку конфигов","Open Config Folder","設定フォルダを開く","Ouvrir dossier configs","Abrir carpeta configs"),
            () -> {
                // Hands the config directory to the platform helper as a File. Any exception is
                // dropped, so the button does nothing on failure.
                try { class_156.method_668().method_672(ConfigManager.getConfigDirectory().toFile()); }
                catch (Exception ignored) {}
            }));

        // The list is copied so the placeholder can be added when no configs exist.
        List<String> cfgNames = new ArrayList<>(cm.listConfigs());
        if (cfgNames.isEmpty()) cfgNames.add(emptyLabel);
        // A pending name takes priority over the current config and is used only once.
        String selectName = pendingSelectConfig != null ? pendingSelectConfig : cm.getCurrentConfig();
        pendingSelectConfig = null;
        // A name missing from the list gives -1, which is clamped to index 0.
        int selectIdx = Math.max(0, cfgNames.indexOf(selectName));

        configDD = new DropdownModule(
            Lang.t("Выбрать конфиг","Select Config","設定選択","Sél. config","Elegir config"),
            cfgNames, selectIdx);
        sc.addChild(configDD);
        sc.addChild(new ButtonModule(
            Lang.t("Загрузить конфиг","Load Config","設定読込","Charger config","Cargar config"),
            () -> {
                String cfgName = configDD.getSelectedOption();
                // Empty selections and the placeholder are ignored, so nothing is scheduled for
                // them.
                if (!cfgName.isEmpty() && !cfgName.equals(emptyLabel)) {
                    onScheduleAction.accept(() -> {
                        cm.switchConfig(cfgName);
                        String uname = PlayerIdentity.currentUsername();
                        // Premium users reload animation settings through the config manager, and
                        // everyone else uses the plain load.
                        if (PlayerIdentity.isPremium(uname)) AnimationSettings.getInstance().loadFromConfigManager();
                        else AnimationSettings.getInstance().load();
                        HudRenderer.getInstance().invalidatePositions();
                        HudRenderer.getInstance().invalidateMusicWidget();
                        // Set before the rebuild so the new dropdown preselects the config that
                        // was just loaded.
                        pendingSelectConfig = cfgName;
                        onRebuildSettings.run(); onRelabelAll.run(); onApplyColors.run(); onResetScroll.run();
                    });
                }
            }));
        sc.addChild(new ButtonModule(
            Lang.t("Очистить конфиг","Clear Config","設定クリア","Effacer config","Limpiar config"),
            () -> onScheduleAction.accept(() -> {
                cm.clearData(); cm.save();
                // Each settings singleton is reloaded after the clear, except animation settings,
                // which are reset to defaults instead.
                FeatureSettings.getInstance().load(); gs.load(); MusicSettings.getInstance().load(); HandViewPresets.getInstance().load(); AnimationSettings.getInstance().resetToDefaults();
                HudRenderer.getInstance().invalidatePositions();
                HudRenderer.getInstance().invalidateMusicWidget();
                onRebuildSettings.run(); onRelabelAll.run(); onApplyColors.run(); onResetScroll.run();
                notif.push(Lang.t("Конфиг очищен","Config cleared","設定をクリアしました","Config effacé","Config limpiado"));
            })));
        sc.addChild(new ButtonModule(
            Lang.t("Удалить конфиг","Delete Config","設定削除","Suppr. config","Borrar config"),
            () -> {
                String name = configDD.getSelectedOption();
                // The placeholder and "default", in any case, can never be deleted.
                if (!name.isEmpty() && !name.equals(emptyLabel) && !"default".equalsIgnoreCase(name)) {
                    // The delete runs right away. The switch to "default" and the rebuild are
                    // scheduled afterwards.
                    cm.deleteNamedConfig(name);
                    onScheduleAction.accept(() -> {
                        cm.switchConfig("default");
                        String uname = PlayerIdentity.currentUsername();
                        if (PlayerIdentity.isPremium(uname)) AnimationSettings.getInstance().loadFromConfigManager();
                        else AnimationSettings.getInstance().load();
                        HudRenderer.getInstance().invalidatePositions();
                        HudRenderer.getInstance().invalidateMusicWidget();
                        // The rebuilt dropdown preselects "default", the config switched to just
                        // above.
                        pendingSelectConfig = "default";
                        onRebuildSettings.run(); onRelabelAll.run(); onApplyColors.run(); onResetScroll.run();
                    });
                }
            }));
    }

    private void buildLogoZoom(SuperCategoryModule sc) {
        // Reads the GuiSettings singleton itself rather than taking the settings as a parameter
        // like the other section builders.
        GuiSettings gs = GuiSettings.getInstance();
        ColorPickerModule logoBgPicker = new ColorPickerModule(
            Lang.t("Цвет фона","BG Color","背景色","Couleur fond","Color fondo"),
            gs.getLogoZoomBgColor());
        logoBgPicker.setOnChange(() -> { gs.setLogoZoomBgColor(logoBgPicker.getArgb()); gs.save(); });
        sc.addChild(logoBgPicker);
        ColorPickerModule logoOutlinePicker = new ColorPickerModule(
            Lang.t("Цвет обводки","Outline Color","枠色","Couleur contour","Color contorno"),
            gs.getLogoZoomBorderColor());
        logoOutlinePicker.setOnChange(() -> { gs.setLogoZoomBorderColor(logoOutlinePicker.getArgb()); gs.save(); });
        sc.addChild(logoOutlinePicker);
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить","Reset","リセット","Réinit.","Reiniciar"),
            () -> { gs.setLogoZoomBgColor(0xFF000000); gs.setLogoZoomBorderColor(0xFF000000);
                    gs.save(); onRebuildSettings.run(); }));
    }

    private void buildFonts(SuperCategoryModule sc, GuiSettings gs) {
        // Both font caches are cleared before the labels are read, so the list matches the fonts
        // available now.
        GuiFont.invalidate();
        IqszRenderer.invalidateFontCache();
        fontDD = new DropdownModule(
            Lang.t("Шрифт интерфейса","GUI Font","GUIフォント","Police GUI","Fuente GUI"),
            GuiFont.getLabels(gs.getLanguage()),
            GuiFont.indexOfId(gs.getSelectedFontId()));
        fontDD.setOnChange(idx -> {
            // Out-of-range indices are ignored. A valid index is turned back into a font id before
            // it is stored.
            if (idx >= 0 && idx < GuiFont.count()) {
                gs.setSelectedFontId(GuiFont.getIdAt(idx));
                IqszRenderer.invalidateFontCache();
                gs.save();
            }
        });
        sc.addChild(fontDD);
    }

    private void buildSakura(SuperCategoryModule sc, GuiSettings gs) {
        DropdownModule bgTypeDD = new DropdownModule(
            Lang.t("Фон Сакуры","Sakura Background","桜背景","Arrière-plan sakura","Fondo sakura"),
            Arrays.asList(
                Lang.t("Фото","Photo","写真","Photo","Foto"),
                Lang.t("Рисованный","Drawn / Pixel Art","描画","Dessiné","Dibujado")),
            gs.getSakuraBgType());
        // Index 0 is the photo background and 1 the drawn one, and the index is stored as is.
        bgTypeDD.setOnChange(idx -> { gs.setSakuraBgType(idx); gs.save(); });
        sc.addChild(bgTypeDD);

        sc.addChild(new ButtonModule(
            Lang.t("Применить тему Сакура","Apply Sakura Theme","桜テーマ適用","Appliquer Sakura","Aplicar Sakura"),
            () -> {
                // Copies each Sakura colour into the custom slot with the same index, from 0 up to
                // the array's length.
                for (int i = 0; i < SakuraTheme.COLORS.length; i++)
                    gs.setCustomColor(i, SakuraTheme.COLORS[i]);
                gs.setSakuraActive(true);
                onApplyColors.run();
                themeDD.replaceOptions(gs.getThemeNames(gs.isCustomActive()), gs.getThemeDropdownIndex());
                gs.save();
            }));
        sc.addChild(new ButtonModule(
            Lang.t("Отключить тему Сакура","Disable Sakura Theme","桜テーマ無効","Désact. Sakura","Desact. Sakura"),
            () -> { gs.setSakuraActive(false); gs.resetCustomTheme(); onApplyColors.run();
                    themeDD.replaceOptions(gs.getThemeNames(false), gs.getThemeDropdownIndex());
                    gs.save(); }));
    }

    private void buildTimerSection(Category cat) {
        if (!SuperCategoryVisibilitySettings.getInstance().isVisible("Settings", "Timer")) return;
        FeatureSettings fs = FeatureSettings.getInstance();
        SuperCategoryModule sc = new SuperCategoryModule(
            Lang.t("Таймер","Timer","タイマー","Minuterie","Temporizador"));
        ToggleModule toggle = new ToggleModule(
            Lang.t("Показывать таймер","Show Timer","タイマー表示","Afficher minuterie","Mostrar temporizador"),
            fs.sessionTimerEnabled);
        // The timer setting is saved as soon as the toggle changes.
        toggle.setOnChange(v -> { fs.sessionTimerEnabled = v; fs.save(); });
        sc.addChild(toggle);
        sc.addChild(new SeparatorModule(Lang.t("Цвета","Colors","色","Couleurs","Colores")));
        ColorPickerModule hoursCp = new ColorPickerModule(Lang.t("Часы (H)","Hours (H)","時間 (H)","Heures (H)","Horas (H)"), fs.sessionTimerHoursColor);
        hoursCp.setOnChange(() -> { fs.sessionTimerHoursColor = hoursCp.getArgb(); fs.save(); });
        sc.addChild(hoursCp);
        ColorPickerModule colonCp = new ColorPickerModule(Lang.t("Разделитель (:)","Separator (:)","区切り (:)","Séparateur (:)","Separador (:)"), fs.sessionTimerColonColor);
        colonCp.setOnChange(() -> { fs.sessionTimerColonColor = colonCp.getArgb(); fs.save(); });
        sc.addChild(colonCp);
        ColorPickerModule minsCp = new ColorPickerModule(Lang.t("Минуты (M)","Minutes (M)","分 (M)","Minutes (M)","Minutos (M)"), fs.sessionTimerMinutesColor);
        minsCp.setOnChange(() -> { fs.sessionTimerMinutesColor = minsCp.getArgb(); fs.save(); });
        sc.addChild(minsCp);
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить отсчёт","Reset Timer","タイマーリセット","Réinit. minuterie","Reiniciar temporizador"),
            IqszClientMod::markSessionStart));
        sc.addChild(new ButtonModule(
            Lang.t("Сбросить цвета","Reset Colors","色リセット","Réinit. couleurs","Reiniciar colores"),
            () -> { fs.sessionTimerHoursColor = 0xFF9B76FC; fs.sessionTimerColonColor = 0xFF9B76FC;
                    fs.sessionTimerMinutesColor = 0xFF9B76FC; fs.save();
                    onRebuildSettings.run(); }));
        cat.addModule(sc);
    }

    /**
     * The selection always drops to index 0, and the create and save buttons then reselect their
     * config by name.
     */
    private void refreshConfigDropdown(GuiSettings gs) {
        if (configDD == null) return;
        List<String> cfgNames = new ArrayList<>(ConfigManager.getInstance().listConfigs());
        // The placeholder matches the label buildConfigs uses, so the load and delete checks still
        // reject it.
        if (cfgNames.isEmpty()) cfgNames.add(Lang.t("(пусто)","(empty)","(空)","(vide)","(vacío)"));
        configDD.replaceOptions(cfgNames, 0);
    }

    private void buildCrashProtectionSection(Category cat) {
        if (!SuperCategoryVisibilitySettings.getInstance().isVisible("Settings", "Crash Protection")) return;
        FeatureSettings fs = FeatureSettings.getInstance();
        SuperCategoryModule cpSC = new SuperCategoryModule(
            Lang.t("Защита от краша","Crash Protection","クラッシュ保護","Protection crash","Protección crash"));
        ToggleModule cpToggle = new ToggleModule(
            Lang.t("Включить","Enable","有効化","Activer","Activar"),
            fs.crashProtectionEnabled);
        // The protection setting is saved on every change.
        cpToggle.setOnChange(v -> { fs.crashProtectionEnabled = v; fs.save(); });
        cpSC.addChild(cpToggle);
        cat.addModule(cpSC);
    }

    /** Обновляет выпадающий список конфигов, если прошло 3 секунды с последнего обновления. */
    public void tickConfigDropdown() {
        if (configDD == null) return;
        long now = System.currentTimeMillis();
        // Calls within 3000 ms of the last refresh return without work. The timestamp is updated
        // only when a refresh actually runs.
        if (now - lastConfigRefreshMs < 3000L) return;
        lastConfigRefreshMs = now;
        List<String> fresh = new ArrayList<>(ConfigManager.getInstance().listConfigs());
        if (fresh.isEmpty()) fresh.add(Lang.t("(пусто)","(empty)","(空)","(vide)","(vacío)"));
        String current = configDD.getSelectedOption();
        // The selection is kept by name. If "pvp" was selected and the list is now ["default",
        // "pvp"], index 1 stays selected. If "pvp" is gone, indexOf gives -1 and the selection
        // falls back to 0.
        int newIdx = Math.max(0, fresh.indexOf(current));
        configDD.replaceOptions(fresh, newIdx);
    }
}
