/*
 * Builds the settings tree for the HUDs root category: build creates one SuperCategoryModule per
 * HUD, fills it through a private builder, and attaches it only when the visibility settings allow
 * it. Each control is created from the current value of a field on the FeatureSettings singleton
 * (or the MusicSettings singleton in the music section). Each change callback writes that field
 * back and calls save. Reset buttons write literal defaults, save, sometimes make the renderers
 * drop cached positions, and then run onRebuild so the controls are created again from the updated
 * fields. Small static helpers build the shared control kinds: language and font dropdowns, colour
 * pickers, key-bind rows and toggles.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.component.AnyDropdownModule;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.TextFieldModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.GuiFont;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.Lang;
import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;
import com.lorrotro.iqszclient.gui.settings.SuperCategoryVisibilitySettings;
import com.lorrotro.iqszclient.hud.GuiNotificationManager;
import com.lorrotro.iqszclient.hud.HudRenderer;
import com.lorrotro.iqszclient.hud.InventoryHudRenderer;
import com.lorrotro.iqszclient.music.MusicController;
import com.lorrotro.iqszclient.music.MusicSettings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Builds the "HUDs" root category with all HUD super-categories and modules.
 */
@Environment(EnvType.CLIENT)
public final class HudsCategoryBuilder {

    /**
     * The constructor is private and empty, so no instance can be created outside the class and
     * every use goes through the static build method.
     */
    private HudsCategoryBuilder() {}

    /**
     * Populate the HUDs category.
     *
     * @param cat       the root HUDs category to fill
     * @param onRebuild callback called when the category needs to be rebuilt
     */
    public static void build(Category cat, Runnable onRebuild) {
        // Both singletons are fetched once here. The same FeatureSettings instance is passed to
        // every section builder, so every callback in the tree writes to this one shared object
        // and persists it with its save method.
        FeatureSettings fs = FeatureSettings.getInstance();
        // svs is only consulted after a section has been built. The first key is always "HUDs" and
        // the second is a fixed English literal that is separate from the translated label, so
        // changing a Lang.t label leaves visibility alone, but changing a key string ties the
        // section to a different visibility entry.
        SuperCategoryVisibilitySettings svs = SuperCategoryVisibilitySettings.getInstance();

    // ── HUD Settings ──
    SuperCategoryModule hudSettingsSC = new SuperCategoryModule(Lang.t("Настройка худов", "HUD Settings", "HUD設定", "Réglages HUD", "Ajustes HUD"));
    // The section is fully populated before its visibility is checked, so a hidden section still
    // runs its whole builder, including any addFontDropdown calls, and is then simply not added to
    // cat.
    buildHudSettings(hudSettingsSC, fs, onRebuild);
    if (svs.isVisible("HUDs", "HUD Settings")) cat.addModule(hudSettingsSC);

    // ── Stats HUD ──
        SuperCategoryModule statsSC = new SuperCategoryModule(Lang.t("Статистика", "Statistics", "統計", "Statistiques", "Estadísticas"));
        buildStats(statsSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Statistics")) cat.addModule(statsSC);

    // ── Armor HUD ──
        SuperCategoryModule armorSC = new SuperCategoryModule(Lang.t("Броня", "Armor", "防具", "Armure", "Armadura"));
        buildArmor(armorSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Armor")) cat.addModule(armorSC);

    // ── Player Info HUD ──
        SuperCategoryModule piSC = new SuperCategoryModule(Lang.t("Информация игрока", "Player Info", "プレイヤー情報", "Info joueur", "Info jugador"));
        buildPlayerInfo(piSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Player Info")) cat.addModule(piSC);

    // ── Inventory HUD ──
        SuperCategoryModule invSC = new SuperCategoryModule(Lang.t("Инвентарь", "Inventory", "インベントリ", "Inventaire", "Inventario"));
        buildInventoryHud(invSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Inventory")) cat.addModule(invSC);

    // ── Item Notifications ──
        SuperCategoryModule notifSC = new SuperCategoryModule(Lang.t("Уведомления предметов", "Item Notifications", "アイテム通知", "Notif. objets", "Notif. objetos"));
        buildItemNotifications(notifSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Item Notifications")) cat.addModule(notifSC);

    // ── Chat HUD ──
        SuperCategoryModule chatSC = new SuperCategoryModule(Lang.t("Чат", "Chat HUD", "チャットHUD", "HUD Chat", "HUD Chat"));
        buildChatHud(chatSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Chat HUD")) cat.addModule(chatSC);

    // ── Effects HUD ──
        SuperCategoryModule effectsSC = new SuperCategoryModule(Lang.t("Эффекты", "Effects HUD", "エフェクトHUD", "HUD Effets", "HUD Efectos"));
        buildEffectsHud(effectsSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Effects HUD")) cat.addModule(effectsSC);

    // ── Keybinds HUD ──
        SuperCategoryModule keybindsSC = new SuperCategoryModule(Lang.t("Клавиши", "Keybinds HUD", "キーバインドHUD", "HUD Touches", "HUD Teclas"));
        buildKeybindsHud(keybindsSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Keybinds HUD")) cat.addModule(keybindsSC);

    // ── GUI Notifications ──
        SuperCategoryModule guiNotifSC = new SuperCategoryModule(Lang.t("Уведомления в ГУИ", "GUI Notifications", "GUI通知", "Notif. GUI", "Notif. GUI"));
        buildGuiNotifications(guiNotifSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "GUI Notifications")) cat.addModule(guiNotifSC);

    // ── Geometry ──
        SuperCategoryModule geometrySC = new SuperCategoryModule(Lang.t("Геометрия", "Geometry", "ジオメトリ", "Géométrie", "Geometría"));
        // Geometry is the only section builder that is not given onRebuild, and none of its two
        // toggles can trigger a rebuild.
        buildGeometry(geometrySC, fs);
        if (svs.isVisible("HUDs", "Geometry")) cat.addModule(geometrySC);

    // ── PvP Resources HUD ──
        SuperCategoryModule pvpResSC = new SuperCategoryModule(Lang.t("PvP ресурсы", "PvP Resources", "PvPリソース", "Ressources PvP", "Recursos PvP"));
        buildPvpResources(pvpResSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "PvP Resources")) cat.addModule(pvpResSC);

    // ── Hand Item HUD ──
        SuperCategoryModule handItemSC = new SuperCategoryModule(Lang.t("Предмет в руке", "Hand Item", "手持ちアイテム", "Objet en main", "Objeto en mano"));
        buildHandItemHud(handItemSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Hand Item")) cat.addModule(handItemSC);

    // ── Offhand Item HUD ──
        SuperCategoryModule offhandItemSC = new SuperCategoryModule(Lang.t("Предмет в левой руке", "Offhand Item HUD", "オフハンド", "Objet offhand", "Objeto offhand"));
        buildOffhandItemHud(offhandItemSC, fs, onRebuild);
        // The visibility key here is "Offhand Item HUD", not a shortened form like the "Hand Item"
        // key above. Any stored visibility entry for this section has to use this exact string.
        if (svs.isVisible("HUDs", "Offhand Item HUD")) cat.addModule(offhandItemSC);

    // ── Server HUD ──
        SuperCategoryModule serverHudSC = new SuperCategoryModule(Lang.t("Серверный HUD", "Server HUD", "サーバーHUD", "HUD Serveur", "HUD Servidor"));
        buildServerHud(serverHudSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Server HUD")) cat.addModule(serverHudSC);

    // ── HUD Binds ──
        SuperCategoryModule bindsSC = new SuperCategoryModule(Lang.t("HUD бинды", "HUD Binds", "HUDバインド", "Raccourcis HUD", "Atajos HUD"));
        buildHudBinds(bindsSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "HUD Binds")) cat.addModule(bindsSC);

    // ── Hotbar HUD ──
        SuperCategoryModule hotbarSC = new SuperCategoryModule(Lang.t("Хотбар", "Hotbar HUD", "ホットバー", "Barre action", "Barra acción"));
        buildHotbar(hotbarSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Hotbar HUD")) cat.addModule(hotbarSC);

    // ── Coordinate Bar ──
        SuperCategoryModule coordBarSC = new SuperCategoryModule(Lang.t("Панель координат", "Coord Bar", "座標バー", "Barre coords", "Barra coords"));
        buildCoordBar(coordBarSC, fs, onRebuild);
        if (svs.isVisible("HUDs", "Coord Bar")) cat.addModule(coordBarSC);

    // ── Music HUD ──
        buildMusic(cat);
    }

    // =================================================================
    //  Builder methods for each super category
    // =================================================================

    // ── HUD Settings ──
    private static void buildHudSettings(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // Position sync
        ToggleModule syncToggle = new ToggleModule(Lang.t("Синхронизация позиций", "Position Sync", "位置同期", "Synchro positions", "Sincronizar pos."),
                fs.hudSyncEnabled);
        // The toggle writes the flag and saves immediately without rebuilding. Nothing else in
        // this section depends on hudSyncEnabled when it is built, so no rebuild is needed.
        syncToggle.setOnChange(v -> { fs.hudSyncEnabled = v; fs.save(); });
        sc.addChild(syncToggle);

        // Reset positions button
        sc.addChild(new SeparatorModule(Lang.t("Позиции", "Positions", "位置", "Positions", "Posiciones")));
        // The order is fixed: reset the stored positions, save so they persist, then tell both
        // renderer singletons to drop their cached positions. InventoryHudRenderer is a separate
        // singleton from HudRenderer, so it needs its own invalidatePosition call. No onRebuild is
        // run because no control in this section shows a position.
        sc.addChild(new ButtonModule(Lang.t("Сбросить все позиции", "Reset All Positions", "全位置リセット", "Réinit. positions", "Reiniciar pos."), () -> {
            fs.resetAllPositions();
            fs.save();
            HudRenderer.getInstance().invalidatePositions();
            InventoryHudRenderer.getInstance().invalidatePosition();
        }));

        // Global color linking
        sc.addChild(new SeparatorModule(Lang.t("Глобальные цвета", "Global Colors", "グローバル色", "Couleurs globales", "Colores globales")));
        // The three global pickers start from the Statistics HUD colours (statsBgColor,
        // statsOutlineColor, statsTextColor), not from a separate global field. Each change goes
        // through an apply method on FeatureSettings instead of a single field write, and is then
        // saved.
        addColorPicker(sc, Lang.t("Фон (все ХУД)", "Background (all HUDs)", "背景（全HUD）", "Fond (tous HUD)", "Fondo (todos HUD)"), fs.statsBgColor,
                v -> { fs.applyGlobalBg(v); fs.save(); });
        addColorPicker(sc, Lang.t("Обводка (все ХУД)", "Outline (all HUDs)", "輪郭（全HUD）", "Contour (tous HUD)", "Contorno (todos HUD)"), fs.statsOutlineColor,
                v -> { fs.applyGlobalOutline(v); fs.save(); });
        addColorPicker(sc, Lang.t("Текст (все ХУД)", "Text (all HUDs)", "テキスト（全HUD）", "Texte (tous HUD)", "Texto (todos HUD)"), fs.statsTextColor,
                v -> { fs.applyGlobalText(v); fs.save(); });

        // applyColorSnapshot changes colour fields without touching any picker. The pickers in
        // this and the other sections were built with the old colours, so onRebuild recreates them
        // from fs.
        sc.addChild(new ButtonModule(Lang.t("Отменить изменения цветов", "Revert Color Changes", "色変更を元に戻す", "Annuler changements", "Revertir colores"),
                () -> { fs.applyColorSnapshot(); fs.save(); onRebuild.run(); }));
        // Like revert, this writes through a FeatureSettings method and then rebuilds. Without the
        // rebuild, every colour picker in the tree would keep the value it was built with.
        sc.addChild(new ButtonModule(Lang.t("Сбросить все цвета", "Reset All Colors", "全色リセット", "Réinit. toutes coul.", "Reiniciar todos col."),
                () -> { fs.resetAllColors(); fs.save(); onRebuild.run(); }));

        // HUD language selectors: one dropdown per HUD
        sc.addChild(new SeparatorModule(Lang.t("Язык худов", "HUD Languages", "HUD言語", "Langues HUD", "Idiomas HUD")));
        // Each labelled selector here writes the same field as the language dropdown inside that
        // HUD's own section, for example fs.chatHudLang here and in buildChatHud. Both controls
        // read the field only when built, and neither change runs onRebuild.
        addLangDropdownLabeled(sc, Lang.t("Уведомления GUI", "GUI Notifications", "GUI通知", "Notif. GUI", "Notif. GUI"), fs.guiNotifLang, v -> { fs.guiNotifLang = v; fs.save(); });
        addLangDropdownLabeled(sc, Lang.t("Уведомления предметов", "Item Notifications", "アイテム通知", "Notif. objets", "Notif. objetos"), fs.notifyLang, v -> { fs.notifyLang = v; fs.save(); });
        addLangDropdownLabeled(sc, Lang.t("Чат ХУД", "Chat HUD", "チャットHUD", "Chat HUD", "Chat HUD"), fs.chatHudLang, v -> { fs.chatHudLang = v; fs.save(); });
        addLangDropdownLabeled(sc, Lang.t("Эффекты ХУД", "Effects HUD", "エフェクトHUD", "HUD effets", "HUD efectos"), fs.effectsHudLang, v -> { fs.effectsHudLang = v; fs.save(); });
        addLangDropdownLabeled(sc, Lang.t("Виджет музыки", "Music Widget", "音楽ウィジェット", "Widget musique", "Widget música"), fs.musicWidgetLang, v -> { fs.musicWidgetLang = v; fs.save(); });
        addLangDropdownLabeled(sc, Lang.t("HUD Бинды", "HUD Binds", "HUDバインド", "Raccourcis HUD", "Atajos HUD"), fs.hudBindsLang, v -> { fs.hudBindsLang = v; fs.save(); });
        // The language value is stored as the dropdown index itself, so 0 means the Global entry
        // and 1 to 5 mean the specific languages listed in addLangDropdownLabeled.
        addLangDropdownLabeled(sc, Lang.t("Хотбар", "Hotbar HUD", "ホットバー", "Barre action", "Barra acción"), fs.hotbarHudLang, v -> { fs.hotbarHudLang = v; fs.save(); });

        // Shimmer — multi-checkbox dropdown
        sc.addChild(new SeparatorModule(Lang.t("Шиммер текста", "Text Shimmer", "テキストシマー", "Scintillement", "Brillo texto")));
        // The labels here, the elements of shimmerSel and the cases of the switch below are
        // matched only by position. Entry i, element i and case i must name the same HUD, so an
        // insertion has to be made at the same index in all three places.
        final java.util.List<String> shimmerHuds = java.util.Arrays.asList(
                Lang.t("Хотбар",              "Hotbar",          "ホットバー",              "Barre action",    "Barra acción"),
                Lang.t("Инвентарь",           "Inventory HUD",   "インベントリ",            "Inventaire",      "Inventario"),
                Lang.t("Предмет в руке",      "Hand Item",       "手持ちアイテム",          "Óbjet en main",   "Objeto en mano"),
                Lang.t("Предмет вне руки",    "Offhand Item",    "オフハンド",              "Main sec.",       "Mano sec."),
                Lang.t("Уведомления GUI",     "GUI Notifs",      "GUI通知",                 "Notif. GUI",      "Notif. GUI"),
                Lang.t("Эффекты",             "Effects HUD",     "エフェクト",              "Effets HUD",      "Efectos HUD"),
                Lang.t("Чат",                 "Chat HUD",        "チャット",                "Chat HUD",        "Chat HUD"),
                Lang.t("Кнопки",              "Keybinds",        "キーバインド",            "Touches",         "Teclas"),
                Lang.t("HUD Бинды",           "HUD Binds",       "HUDバインド",             "Ñaccourcis",      "Atajos"),
                Lang.t("PvP ресурсы",         "PvP Resources",   "PvPリソース",             "Ressources PvP",  "Recursos PvP"),
                Lang.t("Музыка",              "Music Widget",    "音楽",                    "Musique",         "Música"),
                Lang.t("Компас (худ)",        "Coord Bar",       "コンパスバー",            "Barre boussole",  "Barra brujula")
        );
        // The array initialiser copies the twelve boolean flags by value when the section is
        // built. The change callback writes to the fs fields directly, never to this array.
        final boolean[] shimmerSel = {
                fs.hotbarShimmerEnabled,
                fs.invHudShimmerEnabled,
                fs.handItemShimmerEnabled,
                fs.offhandItemShimmerEnabled,
                fs.guiNotifShimmerEnabled,
                fs.effectsHudShimmerEnabled,
                fs.chatHudShimmerEnabled,
                fs.keybindsShimmerEnabled,
                fs.hudBindsShimmerEnabled,
                fs.pvpResShimmerEnabled,
                fs.musicWidgetShimmerEnabled,
                fs.coordBarShimmerEnabled
        };
        // AnyDropdownModule receives the labels and the initial selection array together, and its
        // callback reports a single index with its new on/off state.
        var shimmerDrop = new AnyDropdownModule(
                Lang.t("Шиммер", "Shimmer", "シマー", "Scintillement", "Brillo"), shimmerHuds, shimmerSel);
        // Worked example: ticking the fifth label ("GUI Notifs") arrives as idx 4 with on true, so
        // case 4 sets fs.guiNotifShimmerEnabled to true and save persists it.
        shimmerDrop.setOnChange((idx, on) -> {
            switch (idx) {
                case 0  -> fs.hotbarShimmerEnabled        = on;
                case 1  -> fs.invHudShimmerEnabled        = on;
                case 2  -> fs.handItemShimmerEnabled      = on;
                case 3  -> fs.offhandItemShimmerEnabled   = on;
                case 4  -> fs.guiNotifShimmerEnabled      = on;
                case 5  -> fs.effectsHudShimmerEnabled    = on;
                case 6  -> fs.chatHudShimmerEnabled       = on;
                case 7  -> fs.keybindsShimmerEnabled      = on;
                case 8  -> fs.hudBindsShimmerEnabled      = on;
                case 9  -> fs.pvpResShimmerEnabled        = on;
                case 10 -> fs.musicWidgetShimmerEnabled   = on;
                case 11 -> fs.coordBarShimmerEnabled      = on;
                // An index outside 0 to 11 reaches default, leaves every field unchanged, and save
                // still runs afterwards.
                default -> { }
            }
            fs.save();
        });
        sc.addChild(shimmerDrop);
    }

    // ── Statistics ──
    private static void buildStats(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {

        // The constructor and setEnabled both receive the same statsEnabled value read at build
        // time. If the source field is changed, both arguments should be changed together.
        ToggleModule statsToggle = new ToggleModule(Lang.t("Статистика", "Statistics", "統計", "Statistiques", "Estadísticas"), fs.statsEnabled);
        statsToggle.setEnabled(fs.statsEnabled);
        statsToggle.setOnChange(v -> { fs.statsEnabled = v; fs.save(); });
        sc.addChild(statsToggle);

        // fs.statsStyle stores the list index: 0 Default, 1 Panels, 2 Glass, 3 Outline, 4 Neon, 5
        // Ghost. Reordering this list changes what saved values mean. The armor, player-info and
        // notification lists are ordered differently, so the same integer names a different style
        // in each HUD.
        java.util.List<String> statsStyles = java.util.List.of(Lang.t("Дефолт", "Default", "デフォルト", "Défaut", "Defecto"), Lang.t("Панели", "Panels", "パネル", "Panneaux", "Paneles"), Lang.t("Стекло", "Glass", "ガラス", "Verre", "Cristal"), Lang.t("Контур", "Outline", "アウトライン", "Contour", "Contorno"), Lang.t("Неон", "Neon", "ネオン", "Néon", "Neón"), Lang.t("Призрак", "Ghost", "ゴースト", "Fantôme", "Fantasma"));
        DropdownModule statsStyleDrop = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), statsStyles, fs.statsStyle);
        statsStyleDrop.setOnChange(i -> { fs.statsStyle = i; fs.save(); });
        sc.addChild(statsStyleDrop);

        // The slider works in the range 0.5 to 2.0 and writes the float straight into statsScale.
        // The same range is used by most sections here; only the Coord Bar scale goes up to 3.0.
        SliderModule statsScaleSlider = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.statsScale);
        statsScaleSlider.setOnChange(v -> { fs.statsScale = v; fs.save(); });
        sc.addChild(statsScaleSlider);

        // The icon-size slider ranges from 8 to 20 and stores the raw float, with no rounding to
        // whole pixels in this code.
        SliderModule statsIconSizeSlider = new SliderModule(Lang.t("Иконки", "Icons", "アイコン", "Icônes", "Iconos"), 8f, 20f, fs.statsIconSize);
        statsIconSizeSlider.setOnChange(v -> { fs.statsIconSize = v; fs.save(); });
        sc.addChild(statsIconSizeSlider);

        sc.addChild(new SeparatorModule(Lang.t("Панель 1", "Panel 1", "パネル1", "Panneau 1", "Panel 1")));
        // addStatToggle calls the getter once, at construction, to set the initial state. Each
        // change goes through the setter lambda, which both writes the flag and saves. The Panel
        // separators only group the toggles visually; they add no logic.
        addStatToggle(sc, fs, Lang.t("Логотип", "Logo", "ロゴ", "Logo", "Logo"), () -> fs.statsShowLogo, v -> { fs.statsShowLogo = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("Имя клиента", "Client Name", "クライアント名", "Nom client", "Nombre cliente"), () -> fs.statsShowClientName, v -> { fs.statsShowClientName = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("Ник игрока", "Player Name", "プレイヤー名", "Nom joueur", "Nombre jugador"), () -> fs.statsShowName, v -> { fs.statsShowName = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("FPS", "FPS", "FPS", "IPS", "FPS"), () -> fs.statsShowFps, v -> { fs.statsShowFps = v; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Панель 2", "Panel 2", "パネル2", "Panneau 2", "Panel 2")));
        addStatToggle(sc, fs, Lang.t("Сервер", "Server IP", "サーバーIP", "IP serveur", "IP servidor"), () -> fs.statsShowServerIp, v -> { fs.statsShowServerIp = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("Пинг", "Ping", "ピング", "Ping", "Ping"), () -> fs.statsShowPing, v -> { fs.statsShowPing = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("ЦПУ", "CPU", "CPU", "CPU", "CPU"), () -> fs.statsShowCpu, v -> { fs.statsShowCpu = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("ГПУ", "GPU", "GPU", "GPU", "GPU"), () -> fs.statsShowGpu, v -> { fs.statsShowGpu = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("ОЗУ", "RAM", "RAM", "RAM", "RAM"), () -> fs.statsShowRam, v -> { fs.statsShowRam = v; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Панель 3", "Panel 3", "パネル3", "Panneau 3", "Panel 3")));
        addStatToggle(sc, fs, Lang.t("Время", "Time", "時刻", "Heure", "Hora"), () -> fs.statsShowTime, v -> { fs.statsShowTime = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("Координаты", "Coords", "座標", "Coordonnées", "Coordenadas"), () -> fs.statsShowCoords, v -> { fs.statsShowCoords = v; fs.save(); });
        addStatToggle(sc, fs, Lang.t("TPS", "TPS", "TPS", "TPS", "TPS"), () -> fs.statsShowTps, v -> { fs.statsShowTps = v; fs.save(); });

        // The font dropdown hands its setter a font id string (from GuiFont.getIdAt), so
        // statsHudFont holds an id, not a list index.
        addFontDropdown(sc, fs.statsHudFont, id -> { fs.statsHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета статистики", "Stats Colors", "統計の色", "Couleurs stats", "Colores stats")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.statsBgColor,
                v -> { fs.statsBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"), fs.statsOutlineColor,
                v -> { fs.statsOutlineColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.statsTextColor,
                v -> { fs.statsTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Иконки", "Icons", "アイコン", "Icônes", "Iconos"), fs.statsIconColor,
                v -> { fs.statsIconColor = v; fs.save(); });

        // This reset touches only the four colour fields; style, scale, icon size and the show
        // toggles keep their values. onRebuild follows the save so that the four pickers above are
        // recreated with the restored colours.
        sc.addChild(new ButtonModule(Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"), () -> {
            fs.statsBgColor = 0xCC121212;
            fs.statsOutlineColor = 0xFF6C63FF;
            fs.statsTextColor = 0xDCF2F2F2;
            fs.statsIconColor = 0xFFFFFFFF;
            fs.save();
            onRebuild.run();
        }));

        // ── Panel animation [Premium] ──
        sc.addChild(new SeparatorModule(Lang.t("Анимация панели [Premium]", "Panel Animation [Premium]", "パネルアニメ [Premium]", "Animation panneau [Premium]", "Animación panel [Premium]")));
        // Premium status is checked once, while the section is being built, for the current
        // username. If the status changes, the animation controls appear or disappear only on the
        // next rebuild.
        if (PlayerIdentity.isPremium(PlayerIdentity.currentUsername())) {
            ToggleModule animToggle = new ToggleModule(Lang.t("Скользящая анимация", "Slide animation", "スライドアニメ", "Animation glissante", "Animación deslizante"), fs.statsNameAnimEnabled);
            animToggle.setOnChange(v -> { fs.statsNameAnimEnabled = v; fs.save(); });
            sc.addChild(animToggle);
            // The animation speed slider ranges from 0.2 to 3.0 and stores the float as is.
            SliderModule animSpeed = new SliderModule(Lang.t("Скорость", "Speed", "速度", "Vitesse", "Velocidad"), 0.2f, 3.0f, fs.statsNameAnimSpeed);
            animSpeed.setOnChange(v -> { fs.statsNameAnimSpeed = v; fs.save(); });
            sc.addChild(animSpeed);
        } else {
            // For non-premium users a SeparatorModule serves as a text notice in place of the
            // toggle and slider, so statsNameAnimEnabled and statsNameAnimSpeed cannot be changed
            // from this section.
            sc.addChild(new SeparatorModule(Lang.t("Только для Premium аккаунтов", "Premium accounts only", "Premiumのみ", "Comptes Premium seulement", "Solo cuentas Premium")));
        }
    }

    // ── Armor ──
    private static void buildArmor(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule armorToggle = new ToggleModule(Lang.t("Броня", "Armor", "防具", "Armure", "Armadura"), fs.armorEnabled);
        armorToggle.setOnChange(v -> { fs.armorEnabled = v; fs.save(); });
        sc.addChild(armorToggle);

        // armorStyle indices are 0 Default, 1 Minimal, 2 Panels, 3 Glass, 4 Neon, 5 Retro. The
        // armor reset below writes 0, which selects Default.
        java.util.List<String> armorStyles = java.util.List.of(Lang.t("Дефолт", "Default", "デフォルト", "Défaut", "Defecto"), Lang.t("Минимал.", "Minimal", "最小限", "Minimal", "Mínimo"), Lang.t("Панели", "Panels", "パネル", "Panneaux", "Paneles"), Lang.t("Стекло", "Glass", "ガラス", "Verre", "Cristal"), Lang.t("Неон", "Neon", "ネオン", "Néon", "Neón"), Lang.t("Ретро", "Retro", "レトロ", "Rétro", "Retro"));
        DropdownModule armorStyleDrop = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), armorStyles, fs.armorStyle);
        armorStyleDrop.setOnChange(i -> { fs.armorStyle = i; fs.save(); });
        sc.addChild(armorStyleDrop);

        SliderModule armorScaleSlider = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.armorScale);
        armorScaleSlider.setOnChange(v -> { fs.armorScale = v; fs.save(); });
        sc.addChild(armorScaleSlider);

        addFontDropdown(sc, fs.armorHudFont, id -> { fs.armorHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета брони", "Armor Colors", "防具の色", "Couleurs armure", "Colores armadura")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.armorBgColor,
                v -> { fs.armorBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"), fs.armorOutlineColor,
                v -> { fs.armorOutlineColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст прочности", "Durability Text", "耐久テキスト", "Texte durabilité", "Texto durabilidad"), fs.armorTextColor,
                v -> { fs.armorTextColor = v; fs.save(); });

        // Unlike the Statistics reset, this one also restores armorScale to 1.0 and armorStyle to
        // 0. The rebuild is therefore needed for the scale slider and style dropdown as well as
        // for the three pickers.
        sc.addChild(new ButtonModule(Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"), () -> {
            fs.armorBgColor = 0xCC121212;
            fs.armorOutlineColor = 0xFF6C63FF;
            fs.armorTextColor = 0xDCF2F2F2;
            fs.armorScale = 1.0f;
            fs.armorStyle = 0;
            fs.save();
            onRebuild.run();
        }));
    }

    // ── Player Info ──
    private static void buildPlayerInfo(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule piToggle = new ToggleModule(Lang.t("Информация игрока", "Player Info", "プレイヤー情報", "Info joueur", "Info jugador"), fs.playerInfoEnabled);
        piToggle.setOnChange(v -> { fs.playerInfoEnabled = v; fs.save(); });
        sc.addChild(piToggle);

        SliderModule piScaleSlider = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.playerInfoScale);
        piScaleSlider.setOnChange(v -> { fs.playerInfoScale = v; fs.save(); });
        sc.addChild(piScaleSlider);

        // playerInfoStyle indices are 0 Clean, 1 Bordered, 2 Glass, 3 Outline, 4 Neon, 5 Retro,
        // using the English labels. There is no reset button in this section, so only the dropdown
        // changes this field.
        java.util.List<String> piStyles = java.util.List.of(Lang.t("Чистый", "Clean", "クリーン", "Propre", "Limpio"), Lang.t("Панели", "Bordered", "ボーダー", "Bordé", "Bordeado"), Lang.t("Стекло", "Glass", "ガラス", "Verre", "Cristal"), Lang.t("Контур", "Outline", "アウトライン", "Contour", "Contorno"), Lang.t("Неон", "Neon", "ネオン", "Néon", "Neón"), Lang.t("Ретро", "Retro", "レトロ", "Rétro", "Retro"));
        DropdownModule piStyleDrop = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), piStyles, fs.playerInfoStyle);
        piStyleDrop.setOnChange(i -> { fs.playerInfoStyle = i; fs.save(); });
        sc.addChild(piStyleDrop);

        addFontDropdown(sc, fs.playerInfoHudFont, id -> { fs.playerInfoHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета показа", "Player Info Colors", "プレイヤー情報色", "Couleurs info joueur", "Colores info jugador")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.playerInfoBgColor,
                v -> { fs.playerInfoBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"), fs.playerInfoOutlineColor,
                v -> { fs.playerInfoOutlineColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.playerInfoTextColor,
                v -> { fs.playerInfoTextColor = v; fs.save(); });
        // The HP bar and head background pickers follow the same write-then-save pattern. Since
        // there is no reset in this section, these colours return to defaults only through the
        // global reset in HUD Settings, if that reset covers them.
        addColorPicker(sc, Lang.t("Полоса ХП", "HP Bar", "HPバー", "Barre HP", "Barra HP"), fs.playerInfoHpBarColor,
                v -> { fs.playerInfoHpBarColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Фон головы", "Head BG", "頭背景", "Fond tête", "Fondo cabeza"), fs.playerInfoHeadBgColor,
                v -> { fs.playerInfoHeadBgColor = v; fs.save(); });

        // ── Win Chance ──
        sc.addChild(new SeparatorModule(Lang.t("Шанс победы", "Win Chance", "勝利確率", "Chance de victoire", "Probabilidad de victoria")));
        // The Win Chance toggle, its colours, language and font are grouped under their own
        // separator inside Player Info, but they use separate winChance fields.
        ToggleModule wcToggle = new ToggleModule(Lang.t("Шанс победы", "Win Chance", "勝利確率", "Chance victoire", "Prob. victoria"), fs.winChanceEnabled);
        wcToggle.setOnChange(v -> { fs.winChanceEnabled = v; fs.save(); });
        sc.addChild(wcToggle);
        addColorPicker(sc, Lang.t("Цвет процентов", "Percent Color", "パーセント色", "Couleur %", "Color %"), fs.winChancePercentColor,
                v -> { fs.winChancePercentColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Цвет надписи", "Label Color", "ラベル色", "Couleur libellé", "Color etiqueta"), fs.winChanceLabelColor,
                v -> { fs.winChanceLabelColor = v; fs.save(); });
        // addLangDropdown stores the selected index directly in winChanceLang, so 0 is the Global
        // entry. The reset below writes 0 back.
        addLangDropdown(sc, fs.winChanceLang, v -> { fs.winChanceLang = v; fs.save(); });
        addFontDropdown(sc, fs.winChanceFont, id -> { fs.winChanceFont = id; fs.save(); });
        // The reset turns the feature off and restores the colours, language index 0 and the font.
        // The font is restored as an id string, the same form the font dropdown's setter stores.
        // onRebuild then recreates the toggle, pickers and both dropdowns from the reset fields.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.winChanceEnabled = false;
            fs.winChancePercentColor = 0xFF55FF55;
            fs.winChanceLabelColor   = 0xFFCCCCCC;
            fs.winChanceLang         = 0;
            fs.winChanceFont         = "iqsz-client:inter_medium";
            fs.save();
            onRebuild.run();
        }));
    }

    // ── Inventory HUD ──
    private static void buildInventoryHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // The Inventory HUD toggle is written and saved without a rebuild, and the reset button
        // below does not touch it.
        ToggleModule enabledToggle = new ToggleModule(Lang.t("Инвентарь HUD", "Inventory HUD", "インベントリHUD", "Inventaire HUD", "Inventario HUD"),
                fs.inventoryHudEnabled);
        enabledToggle.setOnChange(v -> { fs.inventoryHudEnabled = v; fs.save(); });
        sc.addChild(enabledToggle);

        SliderModule scaleSlider = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"),
                0.5f, 2.0f, fs.inventoryHudScale);
        scaleSlider.setOnChange(v -> { fs.inventoryHudScale = v; fs.save(); });
        sc.addChild(scaleSlider);

        addFontDropdown(sc, fs.inventoryHudFont, id -> { fs.inventoryHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.inventoryHudBgColor, v -> { fs.inventoryHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Разделители ячеек", "Slot Dividers", "スロット区切り", "Séparateurs", "Separadores"),
                fs.inventoryHudSlotColor, v -> { fs.inventoryHudSlotColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст количества", "Count Text", "数量テキスト", "Texte quantité", "Texto cantidad"),
                fs.inventoryHudTextColor, v -> { fs.inventoryHudTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст прочности", "Durability Text", "耐久テキスト", "Texte durabilité", "Texto durabilidad"),
                fs.inventoryHudDurabilityColor, v -> { fs.inventoryHudDurabilityColor = v; fs.save(); });

        // The reset restores the four colours and the scale, then rebuilds so the slider shows 1.0
        // again. The font and the enabled flag are left alone.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.inventoryHudBgColor = 0xBF000000;
            fs.inventoryHudSlotColor = 0xFFFFFFFF;
            fs.inventoryHudTextColor = 0xFFFFFFFF;
            fs.inventoryHudDurabilityColor = 0xFFFFFFFF;
            fs.inventoryHudScale = 1.0f;
            fs.save();
            onRebuild.run();
        }));
    }

    // ── Chat HUD ──
    private static void buildChatHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // The Chat HUD toggle and the controls below follow the write-then-save pattern, with no
        // rebuild except from the reset button.
        ToggleModule toggle = new ToggleModule(Lang.t("Кастомный чат", "Custom Chat HUD", "カスタムチャット", "Chat personnalisé", "Chat personalizado"), fs.chatHudEnabled);
        toggle.setOnChange(v -> { fs.chatHudEnabled = v; fs.save(); });
        sc.addChild(toggle);
        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.chatHudScale);
        scale.setOnChange(v -> { fs.chatHudScale = v; fs.save(); });
        sc.addChild(scale);
        ToggleModule timestamps = new ToggleModule(Lang.t("Временные метки", "Timestamps", "タイムスタンプ", "Horodatage", "Marcas tiempo"), fs.chatHudTimestampEnabled);
        timestamps.setOnChange(v -> { fs.chatHudTimestampEnabled = v; fs.save(); });
        sc.addChild(timestamps);
        addFontDropdown(sc, fs.chatHudFont, id -> { fs.chatHudFont = id; fs.save(); });
        // This dropdown writes fs.chatHudLang, the same field as the "Chat HUD" selector in HUD
        // Settings.
        addLangDropdown(sc, fs.chatHudLang, v -> { fs.chatHudLang = v; fs.save(); });
        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.chatHudBgColor, v -> { fs.chatHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Сообщения", "Messages", "メッセージ", "Messages", "Mensajes"), fs.chatHudTextColor, v -> { fs.chatHudTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Ник свой", "Own Nickname", "自分のニック", "Pseudo perso", "Apodo propio"), fs.chatHudNickColor, v -> { fs.chatHudNickColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Ник других", "Others' Nicks", "他者のニック", "Pseudos autres", "Apodos otros"), fs.chatHudOtherNickColor, v -> { fs.chatHudOtherNickColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Метки времени", "Timestamp", "タイムスタンプ色", "Horodatage couleur", "Color hora"), fs.chatHudTimestampColor, v -> { fs.chatHudTimestampColor = v; fs.save(); });
        // This reset goes beyond colours. It also restores the scale, turns timestamps back on,
        // and sets both coordinates to the -1 reset value. save runs before HudRenderer is told to
        // invalidate its positions, and onRebuild then recreates the scale slider and timestamp
        // toggle.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.chatHudBgColor = 0xCC121212;
            fs.chatHudTextColor = 0xDCF2F2F2;
            fs.chatHudNickColor = 0xFF88CCFF;
            fs.chatHudOtherNickColor = 0xFFFFAA44;
            fs.chatHudTimestampColor = 0xFF888888;
            fs.chatHudScale = 1.0f;
            fs.chatHudTimestampEnabled = true;
            fs.chatHudX = -1f; fs.chatHudY = -1f;
            fs.save();
            HudRenderer.getInstance().invalidatePositions();
            onRebuild.run();
        }));
    }

    // ── Effects HUD ──
    private static void buildEffectsHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("HUD эффектов", "Effects HUD", "エフェクトHUD", "HUD effets", "HUD efectos"), fs.effectsHudEnabled);
        toggle.setOnChange(v -> { fs.effectsHudEnabled = v; fs.save(); });
        sc.addChild(toggle);
        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.effectsHudScale);
        scale.setOnChange(v -> { fs.effectsHudScale = v; fs.save(); });
        sc.addChild(scale);
        // effectsHudStyle indices are 0 Icons + Text, 1 Icons Only, 2 Text Only. The reset writes
        // 0.
        java.util.List<String> styles = java.util.List.of(Lang.t("Иконки + текст", "Icons + Text", "アイコン＋テキスト", "Icônes + Texte", "Iconos + Texto"), Lang.t("Только иконки", "Icons Only", "アイコンのみ", "Icônes seules", "Solo iconos"), Lang.t("Только текст", "Text Only", "テキストのみ", "Texte seul", "Solo texto"));
        DropdownModule style = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), styles, fs.effectsHudStyle);
        style.setOnChange(i -> { fs.effectsHudStyle = i; fs.save(); });
        sc.addChild(style);
        addFontDropdown(sc, fs.effectsHudFont, id -> { fs.effectsHudFont = id; fs.save(); });
        addLangDropdown(sc, fs.effectsHudLang, v -> { fs.effectsHudLang = v; fs.save(); });
        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.effectsHudBgColor, v -> { fs.effectsHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.effectsHudTextColor, v -> { fs.effectsHudTextColor = v; fs.save(); });
        // The picker labelled "Timer" writes fs.effectsHudIconColor, and the reset below restores
        // that same field.
        addColorPicker(sc, Lang.t("Таймер", "Timer", "タイマー", "Minuterie", "Temporizador"), fs.effectsHudIconColor, v -> { fs.effectsHudIconColor = v; fs.save(); });
        // The effects reset restores the three colours, the scale and the style, and leaves the
        // enabled flag, font and language untouched.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.effectsHudBgColor = 0xCC121212;
            fs.effectsHudTextColor = 0xFFFFFFFF;
            fs.effectsHudIconColor = 0xFF888888;
            fs.effectsHudScale = 1.0f;
            fs.effectsHudStyle = 0;
            fs.save();
            onRebuild.run();
        }));
    }

    // ── Keybinds HUD ──
    private static void buildKeybindsHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("HUD клавиш", "Keybinds HUD", "キーバインドHUD", "HUD touches", "HUD teclas"),
                fs.keybindsEnabled);
        toggle.setOnChange(v -> { fs.keybindsEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // Only two styles exist, and "Pro" is a plain literal that is not passed through Lang.t,
        // so it reads the same in every GUI language. Index 1 is the value the Pro block below
        // checks for.
        java.util.List<String> styles = java.util.List.of(Lang.t("Стандарт", "Default", "デフォルト", "Défaut", "Por defecto"), "Pro");
        DropdownModule styleDrop = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), styles, fs.keybindsStyle);
        // This is the only control in the section that rebuilds on change. The Pro controls are
        // added only when keybindsStyle is 1 at build time, so without the rebuild, switching to
        // Pro would not show them and switching back would not hide them.
        styleDrop.setOnChange(i -> { fs.keybindsStyle = i; fs.save(); onRebuild.run(); });
        sc.addChild(styleDrop);

        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.keybindsScale);
        scale.setOnChange(v -> { fs.keybindsScale = v; fs.save(); });
        sc.addChild(scale);

        addFontDropdown(sc, fs.keybindsHudFont, id -> { fs.keybindsHudFont = id; fs.save(); });
        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.keybindsBgColor, v -> { fs.keybindsBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"),
                fs.keybindsTextColor, v -> { fs.keybindsTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Нажатая клавиша", "Pressed Key", "押下キー", "Touche appuyée", "Tecla pulsada"),
                fs.keybindsPressedColor, v -> { fs.keybindsPressedColor = v; fs.save(); });

        // This check runs once per build. The CPS and speedometer settings keep their stored
        // values in Default style; only their controls are left out.
        if (fs.keybindsStyle == 1) {
            sc.addChild(new SeparatorModule("Pro"));
            ToggleModule cpsToggle = new ToggleModule(Lang.t("Счётчик кликов (CPS)", "CPS Counter", "CPSカウンター", "Compteur CPS", "Contador CPS"),
                    fs.keybindsCpsEnabled);
            cpsToggle.setOnChange(v -> { fs.keybindsCpsEnabled = v; fs.save(); });
            sc.addChild(cpsToggle);
            addColorPicker(sc, Lang.t("Цвет CPS", "CPS Color", "CPS色", "Couleur CPS", "Color CPS"),
                    fs.keybindsCpsColor, v -> { fs.keybindsCpsColor = v; fs.save(); });

            ToggleModule speedToggle = new ToggleModule(Lang.t("Спидометр (блоки/сек)", "Speedometer (b/s)", "速度計（ブロック/秒）", "Vitessomètre (b/s)", "Velocímetro (b/s)"),
                    fs.keybindsSpeedEnabled);
            speedToggle.setOnChange(v -> { fs.keybindsSpeedEnabled = v; fs.save(); });
            sc.addChild(speedToggle);
            addColorPicker(sc, Lang.t("Цвет спидометра", "Speedometer Color", "速度計色", "Couleur vitessomètre", "Color velocímetro"),
                    fs.keybindsSpeedColor, v -> { fs.keybindsSpeedColor = v; fs.save(); });
        }

        // The reset sets keybindsStyle to 0, so after onRebuild the Pro block is gone. It also
        // sets the CPS and speed flags back to true, even though their toggles are not shown in
        // style 0.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.keybindsBgColor        = 0xCC121212;
            fs.keybindsTextColor      = 0xDCF2F2F2;
            fs.keybindsPressedColor   = 0xFF6C63FF;
            fs.keybindsScale          = 1.0f;
            fs.keybindsStyle          = 0;
            fs.keybindsCpsEnabled     = true;
            fs.keybindsSpeedEnabled   = true;
            fs.keybindsCpsColor       = 0xFFDDDD44;
            fs.keybindsSpeedColor     = 0xFF44DDDD;
            fs.save();
            onRebuild.run();
        }));
    }

    // ── GUI Notifications ──
    private static void buildGuiNotifications(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("Уведомления в ГУИ", "GUI Notifications", "GUI通知", "Notif. GUI", "Notif. GUI"),
                fs.guiNotifEnabled);
        toggle.setOnChange(v -> { fs.guiNotifEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // guiNotifPosition indices are 0 Top Right, 1 Top Left, 2 Bottom Right, 3 Bottom Left. The
        // reset below writes 0, which selects Top Right.
        java.util.List<String> positions = java.util.List.of(Lang.t("Верхний правый",  "Top Right",    "右上",    "Haut droite",  "Arriba derecha"),
        Lang.t("Верхний левый",  "Top Left",     "左上",    "Haut gauche",  "Arriba izquierda"),
        Lang.t("Нижний правый",  "Bottom Right", "右下",    "Bas droite",   "Abajo derecha"),
        Lang.t("Нижний левый",   "Bottom Left",  "左下",    "Bas gauche",   "Abajo izquierda"));
        DropdownModule pos = new DropdownModule(Lang.t("Позиция", "Position", "位置", "Position", "Posición"), positions, fs.guiNotifPosition);
        pos.setOnChange(i -> { fs.guiNotifPosition = i; fs.save(); });
        sc.addChild(pos);

        addFontDropdown(sc, fs.guiNotifHudFont, id -> { fs.guiNotifHudFont = id; fs.save(); });
        // This dropdown writes fs.guiNotifLang, the same field as the "GUI Notifications" selector
        // in HUD Settings.
        addLangDropdown(sc, fs.guiNotifLang, v -> { fs.guiNotifLang = v; fs.save(); });
        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.guiNotifBgColor, v -> { fs.guiNotifBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.guiNotifTextColor, v -> { fs.guiNotifTextColor = v; fs.save(); });

        // The Test button only pushes a sample message through GuiNotificationManager. It changes
        // and saves no setting.
        sc.addChild(new ButtonModule(Lang.t("Тест", "Test", "テスト", "Tester", "Probar"), () -> {
            GuiNotificationManager.getInstance().push(Lang.t("Тест уведомления", "Test notification", "テスト通知", "Notif. test", "Notif. prueba"));
        }));
        // The reset restores the two colours and the position, then saves and rebuilds so the
        // pickers and the position dropdown show the defaults.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.guiNotifBgColor = 0xBF000000;
            fs.guiNotifTextColor = 0xFFFFFFFF;
            fs.guiNotifPosition = 0;
            fs.save();
            onRebuild.run();
            // The confirmation is pushed only after the fields have been reset, saved and the
            // section rebuilt.
            GuiNotificationManager.getInstance().push(Lang.t("Сброшено", "Reset done", "リセット済", "Réinitialisé", "Reiniciado"));
        }));
    }

    // ── Item Notifications ──
    private static void buildItemNotifications(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule notifyToggle = new ToggleModule(Lang.t("Уведомления предметов", "Item Notifications", "アイテム通知", "Notif. objets", "Notif. objetos"),
                fs.notifyEnabled);
        notifyToggle.setOnChange(v -> { fs.notifyEnabled = v; fs.save(); });
        sc.addChild(notifyToggle);

        // notifyStyle indices are 0 Default, 1 Glass, 2 Outline, 3 Neon, 4 Retro, 5 Ghost. This
        // order differs from the Statistics list, where index 1 is Panels.
        java.util.List<String> styles = java.util.List.of(Lang.t("Дефолт", "Default", "デフォルト", "Défaut", "Defecto"), Lang.t("Стекло", "Glass", "ガラス", "Verre", "Cristal"), Lang.t("Контур", "Outline", "アウトライン", "Contour", "Contorno"), Lang.t("Неон", "Neon", "ネオン", "Néon", "Neón"), Lang.t("Ретро", "Retro", "レトロ", "Rétro", "Retro"), Lang.t("Призрак", "Ghost", "ゴースト", "Fantôme", "Fantasma"));
        DropdownModule styleDrop = new DropdownModule(Lang.t("Стиль", "Style", "スタイル", "Style", "Estilo"), styles, fs.notifyStyle);
        styleDrop.setOnChange(i -> { fs.notifyStyle = i; fs.save(); });
        sc.addChild(styleDrop);

        // The slider runs from 500 to 8000. fs.notifyDurationMs is passed in as its starting float
        // value.
        SliderModule durationSlider = new SliderModule(Lang.t("Длительность (мс)", "Duration (ms)", "期間(ms)", "Durée (ms)", "Duración (ms)"), 500f, 8000f, fs.notifyDurationMs);
        // longValue truncates the float toward zero, so a slider value of 1234.7 is stored as 1234
        // ms.
        durationSlider.setOnChange(v -> { fs.notifyDurationMs = v.longValue(); fs.save(); });
        sc.addChild(durationSlider);

        SliderModule scaleSlider = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.notifyScale);
        scaleSlider.setOnChange(v -> { fs.notifyScale = v; fs.save(); });
        sc.addChild(scaleSlider);

        addFontDropdown(sc, fs.notifyHudFont, id -> { fs.notifyHudFont = id; fs.save(); });
        addLangDropdown(sc, fs.notifyLang, v -> { fs.notifyLang = v; fs.save(); });
        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.notifyBgColor, v -> { fs.notifyBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Обводка", "Outline", "輪郭", "Contour", "Contorno"), fs.notifyOutlineColor, v -> { fs.notifyOutlineColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст предмета", "Item Text", "アイテムテキスト", "Texte objet", "Texto objeto"), fs.notifyItemTextColor, v -> { fs.notifyItemTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Цвет поднято", "Pickup Color", "拾得色", "Couleur ramassage", "Color recogida"), fs.notifyPickupTextColor, v -> { fs.notifyPickupTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Цвет выброшено", "Drop Color", "ドロップ色", "Couleur dépôt", "Color dejado"), fs.notifyDropTextColor, v -> { fs.notifyDropTextColor = v; fs.save(); });

        // The reset restores the five colours, the style and the scale, and rebuilds.
        // notifyDurationMs, the font and the language keep their values.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.notifyBgColor = 0xCC121212;
            fs.notifyOutlineColor = 0xFF6C63FF;
            fs.notifyItemTextColor = 0xDCF2F2F2;
            fs.notifyPickupTextColor = 0xFF69D997;
            fs.notifyDropTextColor = 0xFFFF6B6B;
            fs.notifyStyle = 0;
            fs.notifyScale = 1.0f;
            fs.save();
            onRebuild.run();
        }));
    }

    // ── PvP Resources ──
    private static void buildPvpResources(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // The PvP Resources toggle, the scale and the font follow the write-then-save pattern.
        // Only the reset button rebuilds.
        ToggleModule toggle = new ToggleModule(Lang.t("PvP ресурсы", "PvP Resources", "PvPリソース", "Ressources PvP", "Recursos PvP"), fs.pvpResourcesEnabled);
        toggle.setOnChange(v -> { fs.pvpResourcesEnabled = v; fs.save(); });
        sc.addChild(toggle);

        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.pvpResourcesScale);
        scale.setOnChange(v -> { fs.pvpResourcesScale = v; fs.save(); });
        sc.addChild(scale);

        addFontDropdown(sc, fs.pvpResourcesFont, id -> { fs.pvpResourcesFont = id; fs.save(); });

        // ── Items to show ──
        final java.util.List<String> itemNames = java.util.Arrays.asList(
                Lang.t("Зач. зол. яблоко",   "Ench. Golden Apple","エンチャントGアップル","Pomme or enchantée", "Manzana de oro enc."),
                Lang.t("Золотое яблоко",     "Golden Apple",      "ゴールデンアップル",   "Pomme dorée",    "Manzana de oro"),
                Lang.t("Жемчуг края",        "Ender Pearl",       "エンダーパール",       "Perle de l'Ender","Perla del Ender"),
                Lang.t("Заряд ветра",        "Wind Charge",       "風のチャージ",         "Charge de vent",  "Carga de viento"),
                Lang.t("Золотая морковь",    "Golden Carrot",     "ゴールデンキャロット", "Carotte dorée",   "Zanahoria dorada"),
                Lang.t("Тотем",              "Totem",             "トーテム",             "Totém",           "Tótem"),
                Lang.t("Кристалл края",      "End Crystal",       "エンドクリスタル",     "Cristal de l'Ender","Cristal del Ender"),
                Lang.t("Блоки",              "Blocks",            "ブロック",             "Blocs",           "Bloques"),
                Lang.t("Плод хоруса",        "Chorus Fruit",      "コーラスフルーツ",     "Fruit du chorus", "Fruta coro"),
                Lang.t("Фееверки",           "Fireworks",         "花火",                 "Feux d'artifice", "Fuegos artificiales")
        );
        // The ten flags are copied by value, in the same order as itemNames and the cases below
        // (index 0 is the enchanted golden apple, index 9 is fireworks). All three have to be kept
        // aligned.
        final boolean[] itemSel = {
                fs.pvpResShowEgap, fs.pvpResShowGap, fs.pvpResShowPearls, fs.pvpResShowWind,
                fs.pvpResShowGoldenCarrot, fs.pvpResShowTotems, fs.pvpResShowCrystals,
                fs.pvpResShowBlocks, fs.pvpResShowChorusFruit, fs.pvpResShowFireworks
        };
        var itemsDrop = new AnyDropdownModule(
                Lang.t("Предметы","Items","アイテム","Objets","Objetos"), itemNames, itemSel);
        // Worked example: ticking "Totem", the sixth label, arrives as idx 5, so case 5 writes
        // pvpResShowTotems. The switch has no default, so an index outside 0 to 9 matches nothing
        // and only save runs.
        itemsDrop.setOnChange((idx, val) -> {
            switch (idx) {
                case 0 -> fs.pvpResShowEgap         = val;
                case 1 -> fs.pvpResShowGap          = val;
                case 2 -> fs.pvpResShowPearls        = val;
                case 3 -> fs.pvpResShowWind          = val;
                case 4 -> fs.pvpResShowGoldenCarrot  = val;
                case 5 -> fs.pvpResShowTotems        = val;
                case 6 -> fs.pvpResShowCrystals      = val;
                case 7 -> fs.pvpResShowBlocks        = val;
                case 8 -> fs.pvpResShowChorusFruit   = val;
                case 9 -> fs.pvpResShowFireworks     = val;
            }
            fs.save();
        });
        sc.addChild(itemsDrop);

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        // The background and text pickers are the only colour controls here, and each writes and
        // saves its field on every change.
        addColorPicker(sc, Lang.t("Фон","Background","背景","Fond","Fondo"), fs.pvpResourcesBgColor, v -> { fs.pvpResourcesBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст","Text","テキスト","Texte","Texto"), fs.pvpResourcesTextColor, v -> { fs.pvpResourcesTextColor = v; fs.save(); });

        sc.addChild(new ButtonModule(Lang.t("Сбросить","Reset","リセット","Réinit.","Reiniciar"), () -> {
            fs.pvpResourcesBgColor      = 0xCC121212;
            fs.pvpResourcesTextColor    = 0xDCF2F2F2;
            fs.pvpResourcesOutlineColor = 0xFF6C63FF;
            fs.pvpResourcesScale        = 1.0f;
            // -1 for X and Y is the reset position. The outline colour above is reset too, though it
            // has no picker in this section.
            fs.pvpResourcesX = -1f; fs.pvpResourcesY = -1f;
            fs.save();
            HudRenderer.getInstance().invalidatePositions();
            onRebuild.run();
        }));
    }

    // ── Hand Item HUD ──
    private static void buildHandItemHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        // The hand-item toggle and the scale slider below do not rebuild. Only the reset does.
        ToggleModule toggle = new ToggleModule(Lang.t("Предмет в руке", "Hand Item HUD", "手持ちアイテムHUD", "Objet en main HUD", "Objeto en mano HUD"), fs.handItemHudEnabled);
        toggle.setOnChange(v -> { fs.handItemHudEnabled = v; fs.save(); });
        sc.addChild(toggle);

        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.handItemHudScale);
        scale.setOnChange(v -> { fs.handItemHudScale = v; fs.save(); });
        sc.addChild(scale);

        addFontDropdown(sc, fs.handItemHudFont, id -> { fs.handItemHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.handItemHudBgColor, v -> { fs.handItemHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.handItemHudTextColor, v -> { fs.handItemHudTextColor = v; fs.save(); });

        // The reset restores background, text and outline colours, the scale and both coordinates
        // (-1 is the reset position). save runs on the same line as the position write and before
        // HudRenderer is invalidated, and onRebuild then recreates the pickers and the slider.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.handItemHudBgColor = 0xCC121212; fs.handItemHudTextColor = 0xDCF2F2F2;
            fs.handItemHudOutlineColor = 0xFF6C63FF; fs.handItemHudScale = 1.0f;
            fs.handItemHudX = -1f; fs.handItemHudY = -1f; fs.save();
            HudRenderer.getInstance().invalidatePositions();
            onRebuild.run();
        }));
    }

    // ── Offhand Item HUD ──
    private static void buildOffhandItemHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("Предмет в левой руке", "Offhand Item HUD", "オフハンド", "Objet offhand", "Objeto offhand"), fs.offhandItemHudEnabled);
        toggle.setOnChange(v -> { fs.offhandItemHudEnabled = v; fs.save(); });
        sc.addChild(toggle);

        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.offhandItemHudScale);
        scale.setOnChange(v -> { fs.offhandItemHudScale = v; fs.save(); });
        sc.addChild(scale);

        addFontDropdown(sc, fs.offhandItemHudFont, id -> { fs.offhandItemHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.offhandItemHudBgColor, v -> { fs.offhandItemHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.offhandItemHudTextColor, v -> { fs.offhandItemHudTextColor = v; fs.save(); });

        // This follows the hand-item reset exactly, using the offhand fields, including the
        // outline colour and the -1 coordinates.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.offhandItemHudBgColor = 0xCC121212; fs.offhandItemHudTextColor = 0xDCF2F2F2;
            fs.offhandItemHudOutlineColor = 0xFF6C63FF; fs.offhandItemHudScale = 1.0f;
            fs.offhandItemHudX = -1f; fs.offhandItemHudY = -1f; fs.save();
            HudRenderer.getInstance().invalidatePositions();
            onRebuild.run();
        }));
    }

    // ── Server HUD ──
    private static void buildServerHud(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("Серверный HUD", "Server HUD", "サーバーHUD", "HUD Serveur", "HUD Servidor"), fs.serverHudEnabled);
        toggle.setOnChange(v -> { fs.serverHudEnabled = v; fs.save(); });
        sc.addChild(toggle);

        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.serverHudScale);
        scale.setOnChange(v -> { fs.serverHudScale = v; fs.save(); });
        sc.addChild(scale);

        addFontDropdown(sc, fs.serverHudFont, id -> { fs.serverHudFont = id; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.serverHudBgColor, v -> { fs.serverHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.serverHudTextColor, v -> { fs.serverHudTextColor = v; fs.save(); });

        // The Server HUD reset restores the two colours, the scale and the -1 coordinates, then
        // saves, invalidates HudRenderer positions and rebuilds. No outline colour is written
        // here.
        sc.addChild(new ButtonModule(Lang.t("Сбросить", "Reset", "リセット", "Réinit.", "Reiniciar"), () -> {
            fs.serverHudBgColor = 0xCC121212; fs.serverHudTextColor = 0xDCF2F2F2;
            fs.serverHudScale = 1.0f; fs.serverHudX = -1f; fs.serverHudY = -1f; fs.save();
            HudRenderer.getInstance().invalidatePositions();
            onRebuild.run();
        }));
    }

    // ── HUD Binds ──
    private static void buildHudBinds(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("HUD бинды", "HUD Binds Display", "HUDバインド表示", "Affichage raccourcis HUD", "Mostrar atajos HUD"), fs.hudBindsEnabled);
        toggle.setOnChange(v -> { fs.hudBindsEnabled = v; fs.save(); });
        sc.addChild(toggle);

        SliderModule scale = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"), 0.5f, 2.0f, fs.hudBindsScale);
        scale.setOnChange(v -> { fs.hudBindsScale = v; fs.save(); });
        sc.addChild(scale);

        addFontDropdown(sc, fs.hudBindsFont, id -> { fs.hudBindsFont = id; fs.save(); });
        // This dropdown writes fs.hudBindsLang, the same field as the "HUD Binds" selector in HUD
        // Settings.
        addLangDropdown(sc, fs.hudBindsLang, v -> { fs.hudBindsLang = v; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Клавиши переключения HUD", "HUD Toggle Keys", "HUD切替キー", "Touches bascul. HUD", "Teclas alternar HUD")));
        // Each addBindRow call reads its bind once through the getter when the row is built. The
        // setter lambda both writes the field and saves, so addBindRow itself never saves.
        addBindRow(sc, fs, Lang.t("Статистика",  "Statistics",      "統計",             "Statistiques",   "Estadísticas"),      () -> fs.bindStats,          v -> { fs.bindStats = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Броня",       "Armor",           "防具",             "Armure",         "Armadura"),          () -> fs.bindArmor,          v -> { fs.bindArmor = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Чат",         "Chat",            "チャット",          "Chat",           "Chat"),              () -> fs.bindChat,           v -> { fs.bindChat = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Эффекты",     "Effects",         "エフェクト",        "Effets",         "Efectos"),           () -> fs.bindEffects,        v -> { fs.bindEffects = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Клавиши",     "Keybinds",        "キーバインド",      "Touches",        "Teclas"),           () -> fs.bindKeybinds,       v -> { fs.bindKeybinds = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Инвентарь",   "Inventory",       "インベントリ",      "Inventaire",     "Inventario"),        () -> fs.bindInventory,      v -> { fs.bindInventory = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Уведомления", "Notifications",   "通知",             "Notifications",  "Notificaciones"),    () -> fs.bindNotify,         v -> { fs.bindNotify = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("PvP ресурсы", "PvP Resources",   "PvPリソース",       "Ressources PvP", "Recursos PvP"),      () -> fs.bindPvpResources,   v -> { fs.bindPvpResources = v; fs.save(); });
        addBindRow(sc, fs, Lang.t("Предмет",     "Hand Item",       "手持ちアイテム",     "Objet en main",  "Objeto en mano"),   () -> fs.bindHandItem,        v -> { fs.bindHandItem = v; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.hudBindsBgColor, v -> { fs.hudBindsBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст", "Text", "テキスト", "Texte", "Texto"), fs.hudBindsTextColor, v -> { fs.hudBindsTextColor = v; fs.save(); });
        // The picker labelled "Accent" writes fs.hudBindsOutlineColor.
        addColorPicker(sc, Lang.t("Акцент", "Accent", "アクセント", "Accent", "Acento"), fs.hudBindsOutlineColor, v -> { fs.hudBindsOutlineColor = v; fs.save(); });

        // Although labelled as a colour reset, this also restores hudBindsScale to 1.0. The bind
        // fields are not reset.
        sc.addChild(new ButtonModule(Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"), () -> {
            fs.hudBindsBgColor = 0xCC121212; fs.hudBindsTextColor = 0xDCF2F2F2;
            fs.hudBindsOutlineColor = 0xFF6C63FF; fs.hudBindsScale = 1.0f; fs.save(); onRebuild.run();
        }));
    }

    /**
     * IntGetter is a single-method int supplier. addBindRow uses it to read the current bind value
     * once, when the row is built.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface IntGetter { int get(); }

    /**
     * IntSetterRaw is the int consumer addBindRow forwards key-bind changes to. It has the same
     * shape as IntSetter below, so the same lambdas fit either one.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface IntSetterRaw { void set(int v); }

    /**
     * The row starts from getter.get() and passes every later value from KeyBindModule straight to
     * the setter. Saving is left to the setter lambda each caller supplies.
     */
    private static void addBindRow(SuperCategoryModule sc, FeatureSettings fs, String label, IntGetter getter, IntSetterRaw setter) {
        KeyBindModule kb = new KeyBindModule(label, getter.get());
        kb.setOnChange(v -> setter.set(v));
        sc.addChild(kb);
    }

    /**
     * IntSetter is the int consumer used by the colour pickers and both language dropdown helpers.
     * Its lambdas take the new value and usually write one field and save.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface IntSetter { void set(int v); }

    // =================================================================
    //  Music builder (part of the HUDs category)
    // =================================================================

    private static void buildMusic(Category cat) {
        // Unlike the other sections, visibility is checked before anything is built. When "Music"
        // is hidden, none of the MusicSettings or MusicController calls below run, and nothing is
        // added to cat.
        if (!SuperCategoryVisibilitySettings.getInstance().isVisible("HUDs", "Music")) return;
        // Music values live in the MusicSettings singleton and are persisted with ms.save(). The
        // only FeatureSettings value used here is the widget language.
        MusicSettings ms = MusicSettings.getInstance();
        MusicController ctrl = MusicController.getInstance();
        SuperCategoryModule musicSC = new SuperCategoryModule(Lang.t("Музыка [Не работает]", "Music [Doesn't work]", "音楽 [動作しません]", "Musique [Ne fonctionne pas]", "Música [No funciona]"));

        // ── Global settings ──
        ToggleModule enabledToggle = new ToggleModule(Lang.t("Виджет музыки", "Music Widget", "音楽ウィジェット", "Widget musique", "Widget música"),
                ms.musicWidgetEnabled);
        enabledToggle.setOnChange(v -> { ms.musicWidgetEnabled = v; ms.save(); });
        musicSC.addChild(enabledToggle);

        // The widget scale slider uses the usual 0.5 to 2.0 range and writes ms.widgetScale
        // directly.
        SliderModule scaleSlider = new SliderModule(Lang.t("Размер виджета", "Widget Size", "ウィジェットサイズ", "Taille widget", "Tamaño widget"),
                0.5f, 2.0f, ms.widgetScale);
        scaleSlider.setOnChange(v -> { ms.widgetScale = v; ms.save(); });
        musicSC.addChild(scaleSlider);

        SliderModule volumeSlider = new SliderModule(Lang.t("Громкость", "Volume", "音量", "Volume", "Volumen"),
                0f, 100f, ms.musicVolume);
        // The volume is truncated to an int, stored and saved, and then the same int is pushed to
        // the controller immediately. For example, a slider value of 73.9 stores 73 and calls
        // setVolume(73).
        volumeSlider.setOnChange(v -> { ms.musicVolume = v.intValue(); ms.save(); ctrl.setVolume(v.intValue()); });
        musicSC.addChild(volumeSlider);

        // ms.selectedService stores the index: 0 Spotify, 1 SoundCloud, 2 Яндекс Музыка, 3 Volna
        // (VK), 4 Local Files. These names are literals, not translated.
        DropdownModule serviceDD = new DropdownModule(Lang.t("Сервис", "Service", "サービス", "Service", "Servicio"),
                java.util.Arrays.asList("Spotify", "SoundCloud", "Яндекс Музыка", "Volna (VK)", "Local Files"), ms.selectedService);
        // Settings are saved before invalidatePlaylists is called on the controller.
        serviceDD.setOnChange(i -> { ms.selectedService = i; ms.save(); ctrl.invalidatePlaylists(); });
        musicSC.addChild(serviceDD);

        // This dropdown fetches FeatureSettings again instead of taking it as a parameter, and
        // writes musicWidgetLang, the same field as the "Music Widget" selector in HUD Settings.
        addLangDropdown(musicSC, FeatureSettings.getInstance().musicWidgetLang,
                v -> { FeatureSettings.getInstance().musicWidgetLang = v;
                       FeatureSettings.getInstance().save(); });

        // ── Playlist by URL ──
        musicSC.addChild(new SeparatorModule(Lang.t("Плейлист по ссылке", "Playlist by URL")));
        // The field starts from ms.playlistUrl, and typing does not change the stored URL. It is
        // read only when the launch button is pressed.
        TextFieldModule urlField = new TextFieldModule(Lang.t("Ссылка на плейлист", "Playlist URL"), ms.playlistUrl);
        urlField.setMaxLength(256);
        musicSC.addChild(urlField);
        musicSC.addChild(new ButtonModule(Lang.t("Запустить плейлист", "Launch Playlist"), () -> {
            // The text is read at click time and trimmed. An empty or whitespace-only URL does
            // nothing: nothing is stored and nothing is played. Otherwise the URL is stored and
            // saved before playFromUrl is called.
            String url = urlField.getText().trim();
            if (!url.isEmpty()) { ms.playlistUrl = url; ms.save(); ctrl.playFromUrl(url); }
        }));

        // ── Spotify ──
        musicSC.addChild(new SeparatorModule("Spotify"));
        // The length limits set here (128 for redirect URIs, 64 for client id and secret) cap what
        // can be typed into the fields, and so the longest value the save button below can store.
        TextFieldModule spotifyRedirectUri = new TextFieldModule(Lang.t("Redirect URI", "Redirect URI"), ms.spotifyRedirectUri);
        spotifyRedirectUri.setMaxLength(128);
        musicSC.addChild(spotifyRedirectUri);
        TextFieldModule spotifyClientId = new TextFieldModule(Lang.t("Client ID (опционально)", "Client ID (optional)", "Client ID（任意）", "Client ID (optionnel)", "Client ID (opcional)"), ms.spotifyClientId);
        spotifyClientId.setMaxLength(64);
        musicSC.addChild(spotifyClientId);
        TextFieldModule spotifyClientSecret = new TextFieldModule(Lang.t("Client Secret (опционально)", "Client Secret (optional)", "Client Secret（任意）", "Client Secret (optionnel)", "Client Secret (opcional)"), ms.spotifyClientSecret);
        spotifyClientSecret.setMaxLength(64);
        musicSC.addChild(spotifyClientSecret);
        // The redirect URI is replaced only when its trimmed text is not empty. The client id and
        // secret are overwritten unconditionally, so clearing either field and saving stores an
        // empty string. applyCredentials runs after the save.
        musicSC.addChild(new ButtonModule(Lang.t("Сохранить данные", "Save Credentials", "認証情報保存", "Enregistrer identifiants", "Guardar credenciales"), () -> {
            String ru = spotifyRedirectUri.getText().trim();
            if (!ru.isEmpty()) ms.spotifyRedirectUri = ru;
            ms.spotifyClientId     = spotifyClientId.getText().trim();
            ms.spotifyClientSecret = spotifyClientSecret.getText().trim();
            ms.save();
            ctrl.applyCredentials();
        }));
        musicSC.addChild(new ButtonModule(Lang.t("Войти в Spotify", "Connect Spotify", "Spotifyにログイン", "Connecter Spotify", "Conectar Spotify"), () -> ctrl.authorizeSpotify()));
        musicSC.addChild(new ButtonModule(Lang.t("Выйти из Spotify", "Revoke Spotify", "Spotifyからログアウト", "Déconnecter Spotify", "Desconectar Spotify"), () -> ctrl.revokeSpotify()));
        // The error text is read once per build and then shown as a "✗"-prefixed separator only
        // when it is not empty. A later error appears only after a rebuild. Calling isEmpty means
        // the getter must not return null.
        String spErr = ctrl.getSpotifyAuthError();
        if (!spErr.isEmpty()) {
            musicSC.addChild(new SeparatorModule("✗ " + spErr));
        }

        // ── Яндекс Музыка ──
        musicSC.addChild(new SeparatorModule("Яндекс Музыка"));
        TextFieldModule yandexToken = new TextFieldModule(Lang.t("OAuth Токен", "OAuth Token"), ms.yandexOauthToken);
        yandexToken.setMaxLength(256);
        musicSC.addChild(yandexToken);
        TextFieldModule yandexUid = new TextFieldModule(Lang.t("ID пользователя", "User ID"), ms.yandexUserId);
        yandexUid.setMaxLength(32);
        musicSC.addChild(yandexUid);
        // Unlike the Spotify and SoundCloud redirect URIs, both Yandex fields are overwritten with
        // their trimmed text even when empty, then saved, and applyCredentials is called.
        musicSC.addChild(new ButtonModule(Lang.t("Сохранить", "Save"), () -> {
            ms.yandexOauthToken = yandexToken.getText().trim();
            ms.yandexUserId = yandexUid.getText().trim();
            ms.save();
            ctrl.applyCredentials();
        }));
        musicSC.addChild(new ButtonModule(Lang.t("Войти (открыть страницу авторизации)", "Authorize (open browser)"), () -> ctrl.authorizeYandex()));
        musicSC.addChild(new ButtonModule(Lang.t("Выйти", "Revoke"), () -> ctrl.revokeYandex()));
        // This follows the Spotify rule: the error is read at build time, and a line is added only
        // when the error is non-empty.
        String yaErr = ctrl.getYandexAuthError();
        if (!yaErr.isEmpty()) {
            musicSC.addChild(new SeparatorModule("✗ " + yaErr));
        }

        // ── SoundCloud ──
        musicSC.addChild(new SeparatorModule("SoundCloud"));
        TextFieldModule scRedirectUri = new TextFieldModule(Lang.t("Redirect URI", "Redirect URI"), ms.soundcloudRedirectUri);
        scRedirectUri.setMaxLength(128);
        musicSC.addChild(scRedirectUri);
        TextFieldModule scClientId = new TextFieldModule(Lang.t("Client ID (опционально)", "Client ID (optional)", "Client ID（任意）", "Client ID (optionnel)", "Client ID (opcional)"), ms.soundcloudClientId);
        scClientId.setMaxLength(64);
        musicSC.addChild(scClientId);
        TextFieldModule scClientSecret = new TextFieldModule(Lang.t("Client Secret (опционально)", "Client Secret (optional)", "Client Secret（任意）", "Client Secret (optionnel)", "Client Secret (opcional)"), ms.soundcloudClientSecret);
        scClientSecret.setMaxLength(64);
        musicSC.addChild(scClientSecret);
        // Same rule as Spotify: a blank redirect URI keeps the stored one, while the client id and
        // secret are always replaced with their trimmed text before save and applyCredentials.
        musicSC.addChild(new ButtonModule(Lang.t("Сохранить данные", "Save Credentials", "認証情報保存", "Enregistrer identifiants", "Guardar credenciales"), () -> {
            String ru = scRedirectUri.getText().trim();
            if (!ru.isEmpty()) ms.soundcloudRedirectUri = ru;
            ms.soundcloudClientId     = scClientId.getText().trim();
            ms.soundcloudClientSecret = scClientSecret.getText().trim();
            ms.save();
            ctrl.applyCredentials();
        }));
        musicSC.addChild(new ButtonModule(Lang.t("Войти в SoundCloud", "Connect SoundCloud", "SoundCloudにログイン", "Connecter SoundCloud", "Conectar SoundCloud"), () -> ctrl.authorizeSoundCloud()));
        musicSC.addChild(new ButtonModule(Lang.t("Выйти из SoundCloud", "Revoke SoundCloud", "SoundCloudからログアウト", "Déconnecter SoundCloud", "Desconectar SoundCloud"), () -> ctrl.revokeSoundCloud()));

        // ── Volna (VK) ──
        musicSC.addChild(new SeparatorModule("Volna (VK)"));
        TextFieldModule volnaToken = new TextFieldModule(Lang.t("Access Token (VK)", "Access Token (VK)"), ms.volnaAccessToken);
        volnaToken.setMaxLength(256);
        musicSC.addChild(volnaToken);
        TextFieldModule volnaUid = new TextFieldModule(Lang.t("ID пользователя (VK)", "User ID (VK)"), ms.volnaUserId);
        volnaUid.setMaxLength(32);
        musicSC.addChild(volnaUid);
        // Both VK fields are overwritten with their trimmed text, even empty, and saved before
        // applyCredentials.
        musicSC.addChild(new ButtonModule(Lang.t("Сохранить", "Save"), () -> {
            ms.volnaAccessToken = volnaToken.getText().trim();
            ms.volnaUserId      = volnaUid.getText().trim();
            ms.save();
            ctrl.applyCredentials();
        }));
        musicSC.addChild(new ButtonModule(Lang.t("Войти (открыть страницу VK OAuth)", "Authorize (open VK OAuth)"), () -> ctrl.authorizeVolna()));
        musicSC.addChild(new ButtonModule(Lang.t("Выйти", "Revoke"), () -> ctrl.revokeVolna()));
        // As with the other services, the error is read at build time and shown only when
        // non-empty.
        String volnaErr = ctrl.getVolnaAuthError();
        if (!volnaErr.isEmpty()) {
            musicSC.addChild(new SeparatorModule("✗ " + volnaErr));
        }

        // ── Local Files ──
        musicSC.addChild(new SeparatorModule(Lang.t("Локальные файлы", "Local Files")));
        // This line is only a SeparatorModule with text. It reads no files and checks no formats.
        musicSC.addChild(new SeparatorModule(Lang.t("WAV/AU/AIFF из .minecraft/krave_music/", "WAV/AU/AIFF from .minecraft/krave_music/")));
        // The folder is resolved inside the Fabric game directory, so it sits next to the game's
        // other data rather than depending on the working directory.
        musicSC.addChild(new ButtonModule(Lang.t("Открыть папку krave_music", "Open krave_music Folder"), () -> {
            try {
                java.nio.file.Path gameDir = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir();
                java.nio.file.Path dir = gameDir.resolve("krave_music");
                // createDirectories also succeeds when the folder already exists, so repeated
                // clicks are harmless. It has to run before Desktop.open, which fails for a path
                // that does not exist.
                java.nio.file.Files.createDirectories(dir);
                // Any exception from resolving, creating or opening the folder is caught and
                // discarded, so on failure the button does nothing visible.
                java.awt.Desktop.getDesktop().open(dir.toFile());
            } catch (Exception ignored) {}
        }));

        // ── Colors ──
        musicSC.addChild(new SeparatorModule(Lang.t("Цвета виджета", "Widget Colors")));
        // The five widget colour pickers write MusicSettings fields and save through ms. This
        // section has no reset button for them.
        addColorPicker(musicSC, Lang.t("Фон", "Background"), ms.colorBackground, v -> { ms.colorBackground = v; ms.save(); });
        addColorPicker(musicSC, Lang.t("Панели", "Panels"), ms.colorPanel, v -> { ms.colorPanel = v; ms.save(); });
        addColorPicker(musicSC, Lang.t("Заголовок", "Title"), ms.colorTitle, v -> { ms.colorTitle = v; ms.save(); });
        addColorPicker(musicSC, Lang.t("Автор", "Author"), ms.colorAuthor, v -> { ms.colorAuthor = v; ms.save(); });
        addColorPicker(musicSC, Lang.t("Иконки", "Icons"), ms.colorIcons, v -> { ms.colorIcons = v; ms.save(); });

        // musicSC is added to cat only after all its children have been attached, and after every
        // other section, because buildMusic is the last call in build.
        cat.addModule(musicSC);
    }

    // ── Hotbar HUD ──
    private static void buildHotbar(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("Хотбар", "Hotbar HUD", "ホットバーHUD", "Barre action", "Barra acción"),
                fs.hotbarHudEnabled);
        // The toggles, the scale slider and the highlight dropdowns rebuild on every change, including
        // each slider movement; the colour pickers and the font and language dropdowns do not.
        toggle.setOnChange(v -> { fs.hotbarHudEnabled = v; fs.save(); onRebuild.run(); });
        sc.addChild(toggle);

        // ── Scale ──
        SliderModule scaleSlider = new SliderModule(Lang.t("Размер", "Scale", "サイズ", "Taille", "Tamaño"),
                0.5f, 2.0f, fs.hotbarHudScale);
        scaleSlider.setOnChange(v -> { fs.hotbarHudScale = v; fs.save(); onRebuild.run(); });
        sc.addChild(scaleSlider);

        // ── Highlight style ──
        java.util.List<String> hlStyles = java.util.List.of(
                Lang.t("Полоса снизу", "Bottom bar", "下バー", "Barre bas", "Barra inferior"),
                Lang.t("Рамка", "Rounded frame", "角丸枠", "Cadre arrondi", "Marco redondeado")
        );
        // hotbarHighlightStyle indices are 0 Bottom bar and 1 Rounded frame, stored as the raw
        // index.
        DropdownModule hlStyleDD = new DropdownModule(Lang.t("Подсветка", "Highlight", "ハイライト", "Surbrillance", "Resaltado"),
                hlStyles, fs.hotbarHighlightStyle);
        hlStyleDD.setOnChange(i -> { fs.hotbarHighlightStyle = i; fs.save(); onRebuild.run(); });
        sc.addChild(hlStyleDD);

        // ── Highlight position ──
        java.util.List<String> hlPosList = java.util.List.of(
                Lang.t("Сверху", "Top", "上", "Haut", "Arriba"),
                Lang.t("Снизу", "Bottom", "下", "Bas", "Abajo")
        );
        // hotbarHighlightPos indices are 0 Top and 1 Bottom.
        DropdownModule hlPosDD = new DropdownModule(Lang.t("Позиция полосы", "Bar Position", "バー位置", "Position barre", "Posición barra"),
                hlPosList, fs.hotbarHighlightPos);
        hlPosDD.setOnChange(i -> { fs.hotbarHighlightPos = i; fs.save(); onRebuild.run(); });
        sc.addChild(hlPosDD);

        // ── Colors ──
        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"),
                fs.hotbarHudBgColor, v -> { fs.hotbarHudBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Акцент (выбранный слот)", "Accent (selected slot)", "アクセント（選択スロット）", "Accent (slot sélect.)", "Acento (ranura sel.)"),
                fs.hotbarHudAccentColor, v -> { fs.hotbarHudAccentColor = v; fs.save(); });

        // ── Bars ──
        sc.addChild(new SeparatorModule(Lang.t("HP / Еда / Опыт", "HP / Food / XP", "HP/食料/経験", "HP / Nourrit. / XP", "HP / Comida / XP")));
        // The bars toggle rebuilds the tree like the other hotbar toggles, but the bar colour
        // pickers below are always built whether or not the bars are on.
        ToggleModule barsToggle = new ToggleModule(Lang.t("Полосы HP, Еда, Опыт", "HP, Food, XP Bars", "HP/食料/経験バー", "Barres HP, Nourrit., XP", "Barras HP, Comida, XP"),
                fs.hotbarBarsEnabled);
        barsToggle.setOnChange(v -> { fs.hotbarBarsEnabled = v; fs.save(); onRebuild.run(); });
        sc.addChild(barsToggle);

        addColorPicker(sc, Lang.t("Цвет HP", "HP Bar Color", "HPバー色", "Couleur barre HP", "Color barra HP"),
                fs.hotbarHpBarColor, v -> { fs.hotbarHpBarColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст HP", "HP Text Color", "HPテキスト色", "Texte HP", "Texto HP"),
                fs.hotbarHpTextColor, v -> { fs.hotbarHpTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Цвет еды", "Food Bar Color", "食料バー色", "Couleur barre nourrit.", "Color barra comida"),
                fs.hotbarFoodBarColor, v -> { fs.hotbarFoodBarColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст еды", "Food Text Color", "食料テキスト色", "Texte nourrit.", "Texto comida"),
                fs.hotbarFoodTextColor, v -> { fs.hotbarFoodTextColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Текст опыта", "XP Text Color", "経験テキスト色", "Texte XP", "Texto XP"),
                fs.hotbarXpTextColor, v -> { fs.hotbarXpTextColor = v; fs.save(); });

        // ── Item name toast ──
        sc.addChild(new SeparatorModule(Lang.t("Название предмета", "Item Name Toast", "アイテム名", "Nom article", "Nombre artículo")));
        ToggleModule toastToggle = new ToggleModule(Lang.t("Показывать название", "Show item name", "アイテム名表示", "Afficher nom article", "Mostrar nombre artículo"),
                fs.itemNameToastEnabled);
        toastToggle.setOnChange(v -> { fs.itemNameToastEnabled = v; fs.save(); onRebuild.run(); });
        sc.addChild(toastToggle);
        addColorPicker(sc, Lang.t("Цвет текста", "Text Color", "テキスト色", "Couleur texte", "Color texto"),
                fs.itemNameToastColor, v -> { fs.itemNameToastColor = v; fs.save(); });
        // The item-name font is stored as a GuiFont id string, like every other font dropdown
        // here.
        addFontDropdown(sc, fs.itemNameToastFont, v -> { fs.itemNameToastFont = v; fs.save(); });
        // This label uses the two-argument form of Lang.t. The selected index is stored directly
        // in itemNameToastLang, with 0 meaning the Global entry.
        addLangDropdownLabeled(sc, Lang.t("Язык названия", "Name language"), fs.itemNameToastLang, v -> { fs.itemNameToastLang = v; fs.save(); });

        // This reset only sets hotbarHudX and hotbarHudY to -1, saves, invalidates HudRenderer
        // positions and rebuilds. Colours, toggles and scale are untouched.
        sc.addChild(new ButtonModule(Lang.t("Сбросить позицию", "Reset Position", "位置リセット", "Réinit. position", "Reiniciar posición"),
                () -> { fs.hotbarHudX = -1f; fs.hotbarHudY = -1f; fs.save();
                        HudRenderer.getInstance().invalidatePositions(); onRebuild.run(); }));
    }

    // ── Geometry ──
    private static void buildGeometry(SuperCategoryModule sc, FeatureSettings fs) {
        // Both geometry flags are written and saved on change, with no rebuild and no renderer
        // invalidation here.
        ToggleModule toggle = new ToggleModule(Lang.t("Сетка при открытом чате", "Grid overlay when chat is open", "チャット中グリッド表示", "Grille pendant chat ouvert", "Rejilla con chat abierto"), fs.geometryEnabled);
        toggle.setOnChange(v -> { fs.geometryEnabled = v; fs.save(); });
        sc.addChild(toggle);

        ToggleModule snapToggle = new ToggleModule(Lang.t("Привязка к линиям геометрии", "Snap to geometry lines", "ジオメトリにスナップ", "Aligner sur les lignes", "Ajustar a líneas"), fs.geometrySnapEnabled);
        snapToggle.setOnChange(v -> { fs.geometrySnapEnabled = v; fs.save(); });
        sc.addChild(snapToggle);
    }

    /** Language dropdown with a custom label, used for the per-HUD language selectors. */
    private static void addLangDropdownLabeled(SuperCategoryModule sc, String hudLabel,
            int currentLang, IntSetter setter) {
        // Index 0 is the translated "Global" entry, and 1 to 5 are the language names written in
        // their own language, in the same order as the arguments of the five-argument Lang.t calls
        // (Russian, English, Japanese, French, Spanish). For example, choosing English stores 2.
        java.util.List<String> langs = java.util.List.of(
                Lang.t("Глобальный", "Global", "グローバル", "Global", "Global"),
                "Русский", "English", "日本語", "Français", "Español");
        // currentLang is used directly as the initially selected index, so a stored 3 opens
        // showing 日本語.
        DropdownModule dd = new DropdownModule(hudLabel, langs, currentLang);
        // The raw index goes to the setter with no mapping, which is why the list order here and
        // in addLangDropdown must stay identical: both helpers write the same fields.
        dd.setOnChange(i -> setter.set(i));
        sc.addChild(dd);
    }

    // ── Coord Bar ──
    private static void buildCoordBar(SuperCategoryModule sc, FeatureSettings fs, Runnable onRebuild) {
        ToggleModule toggle = new ToggleModule(Lang.t("Включить", "Enable", "有効化", "Activer", "Activar"), fs.coordBarEnabled);
        toggle.setOnChange(v -> { fs.coordBarEnabled = v; fs.save(); });
        sc.addChild(toggle);

        // The Coord Bar scale goes up to 3.0, unlike the 0.5 to 2.0 range used by the other HUD
        // scale sliders.
        SliderModule scale = new SliderModule(Lang.t("Масштаб", "Scale", "スケール", "Échelle", "Escala"), 0.5f, 3.0f, fs.coordBarScale);
        scale.setOnChange(v -> { fs.coordBarScale = v; fs.save(); });
        sc.addChild(scale);

        sc.addChild(new SeparatorModule(Lang.t("Цвета", "Colors", "色", "Couleurs", "Colores")));
        addColorPicker(sc, Lang.t("Фон", "Background", "背景", "Fond", "Fondo"), fs.coordBarBgColor, v -> { fs.coordBarBgColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Деления", "Ticks", "目盛り", "Graduations", "Marcas"), fs.coordBarTickColor, v -> { fs.coordBarTickColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Числа", "Numbers", "数字", "Chiffres", "Números"), fs.coordBarNumberColor, v -> { fs.coordBarNumberColor = v; fs.save(); });
        addColorPicker(sc, Lang.t("Указатель", "Pointer", "ポインター", "Pointeur", "Puntero"), fs.coordBarPointerColor, v -> { fs.coordBarPointerColor = v; fs.save(); });

        sc.addChild(new SeparatorModule(Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente")));
        // The font dropdown here sits under its own "Font" separator. Like the others, it stores
        // an id string in coordBarFont.
        addFontDropdown(sc, fs.coordBarFont, id -> { fs.coordBarFont = id; fs.save(); });

        // Only the four colours are reset. Scale, font and the enabled flag keep their values, and
        // onRebuild recreates the pickers from the restored fields.
        sc.addChild(new ButtonModule(Lang.t("Сбросить цвета", "Reset Colors", "色リセット", "Réinit. couleurs", "Reiniciar colores"), () -> {
            fs.coordBarBgColor      = 0xCC121212;
            fs.coordBarTickColor    = 0xFFFFFFFF;
            fs.coordBarNumberColor  = 0xDCF2F2F2;
            fs.coordBarPointerColor = 0xFF6C63FF;
            fs.save();
            onRebuild.run();
        }));
    }

    /**
     * This uses the same six entries and index meaning as addLangDropdownLabeled, but with a fixed
     * "Language" label. It is used inside the individual HUD sections.
     */
    private static void addLangDropdown(SuperCategoryModule sc, int currentLang, IntSetter setter) {
        java.util.List<String> langs = java.util.List.of(
                Lang.t("Глобальный", "Global", "グローバル", "Global", "Global"), "Русский", "English", "日本語", "Français", "Español");
        DropdownModule dd = new DropdownModule(Lang.t("Язык", "Language", "言語", "Langue", "Idioma"), langs, currentLang);
        dd.setOnChange(i -> setter.set(i));
        sc.addChild(dd);
    }

    private static void addFontDropdown(SuperCategoryModule sc, String currentFontId, java.util.function.Consumer<String> setter) {
        // GuiFont.invalidate runs each time a font dropdown is built, before the labels and index
        // are read. A tree with many font dropdowns therefore calls it once per dropdown.
        GuiFont.invalidate();
        // The font labels are fetched in the GUI language current at build time, not in the HUD's
        // own language setting.
        int lang = GuiSettings.getInstance().getLanguage();
        java.util.List<String> labels = GuiFont.getLabels(lang);
        // The stored id is turned into the starting index. On change, getIdAt turns the chosen
        // index back into an id, so the setter and the fs fields deal only in font id strings.
        int idx = GuiFont.indexOfId(currentFontId);
        DropdownModule dd = new DropdownModule(Lang.t("Шрифт", "Font", "フォント", "Police", "Fuente"), labels, idx);
        dd.setOnChange(i -> setter.accept(GuiFont.getIdAt(i)));
        sc.addChild(dd);
    }

    /**
     * BoolGetter is a single-method boolean supplier. The toggle helpers call it once, when the
     * control is created, for the initial state.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface BoolGetter { boolean get(); }

    /**
     * BoolSetter is the boolean consumer the toggle and on/off dropdown helpers forward changes
     * to. Saving is left to the lambda that implements it.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface BoolSetter { void set(boolean v); }

    /**
     * The method reference setter::set passes each new state straight through. Nothing here saves,
     * so persisting depends on what the supplied setter does.
     */
    private static void addShimmerToggle(SuperCategoryModule sc, String label, BoolGetter getter, BoolSetter setter) {
        ToggleModule t = new ToggleModule(label, getter.get());
        t.setOnChange(setter::set);
        sc.addChild(t);
    }

    /**
     * The getter is called once for the initial state and the lambda forwards each change. The fs
     * parameter is passed along by the callers in buildStats.
     */
    private static void addStatToggle(SuperCategoryModule sc, FeatureSettings fs, String label, BoolGetter getter, BoolSetter setter) {
        ToggleModule t = new ToggleModule(label, getter.get());
        t.setOnChange(v -> setter.set(v));
        sc.addChild(t);
    }

    // Resources toggle dropdowns: 0=Off, 1=On
    private static final List<String> RES_OPTIONS = List.of(Lang.t("Выкл", "Off"), Lang.t("Вкл", "On"));

    /**
     * The boolean becomes an index (true gives 1, "On"; false gives 0, "Off"). On change only
     * index 1 counts as true, so any other index stores false. The RES_OPTIONS labels are built
     * once when the class is initialised, while the other labels in this file are built on each
     * call.
     */
    private static void addResDropdown(SuperCategoryModule sc, String label, boolean value, BoolSetter setter) {
        DropdownModule dd = new DropdownModule(label, RES_OPTIONS, value ? 1 : 0);
        dd.setOnChange(i -> setter.set(i == 1));
        sc.addChild(dd);
    }

    /**
     * The defaultColor argument is the initial colour. The picker then passes its current ARGB
     * value to the setter on every change.
     */
    private static void addColorPicker(SuperCategoryModule sc, String label, int defaultColor, IntSetter setter) {
        // The picker is created with the initial ARGB value and keeps its own current colour from
        // then on.
        ColorPickerModule cp = new ColorPickerModule(label, defaultColor);
        // The callback takes no arguments and reads cp.getArgb() at call time, referring to the
        // picker itself. This compiles because cp is effectively final and is assigned before the
        // lambda is created.
        cp.setOnChange(() -> setter.set(cp.getArgb()));
        sc.addChild(cp);
    }
}
