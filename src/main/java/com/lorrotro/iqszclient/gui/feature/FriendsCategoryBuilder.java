/*
 * Builds the Friends category: a highlight toggle, a nickname field with Add and Remove buttons, a
 * dropdown listing the saved friends, a scroll-shortcut toggle and a friend name color picker. The
 * buttons change the list in the shared FriendsSettings instance and then rebuild the dropdown's
 * options. The dropdown is created after the buttons but is reached through a one-element holder
 * array. The same refresh is also registered with setOnListChanged, so list changes reported by
 * FriendsSettings update the dropdown as well.
 */
package com.lorrotro.iqszclient.gui.feature;

import com.lorrotro.iqszclient.feature.FriendsSettings;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.Category;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.TextFieldModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Friends category modules. */
@Environment(EnvType.CLIENT)
public final class FriendsCategoryBuilder {

    /**
     * Private constructor because the class has only static members.
     */
    private FriendsCategoryBuilder() {}

    public static void build(Category cat) {
        FriendsSettings fs = FriendsSettings.getInstance();

        ToggleModule enableMod = new ToggleModule(
                Lang.t("Цветные ники друзей", "Friend Highlights", "フレンド強調",
                        "Surbrillance amis", "Resaltado amigos"), fs.isEnabled());
        enableMod.setOnChange(v -> { fs.setEnabled(v); fs.save(); });
        cat.addModule(enableMod);

        cat.addModule(new SeparatorModule(
                Lang.t("Управление списком", "Manage List", "リスト管理",
                        "Gérer liste", "Gestionar lista")));
        TextFieldModule nickField = new TextFieldModule(
                Lang.t("Ник игрока", "Player Nickname", "プレイヤー名",
                        "Pseudo joueur", "Apodo jugador"), "");
        // The field accepts at most 36 characters. Input is trimmed before use, so the stored name
        // may be shorter.
        nickField.setMaxLength(36);
        cat.addModule(nickField);

        // dropdown holder, assigned later
        final DropdownModule[] ddHolder = {null};

        // The lambda reads ddHolder[0] when it is clicked, not when it is created. By the time
        // build returns, the holder already points to the dropdown.
        cat.addModule(new ButtonModule(
                Lang.t("Добавить друга", "Add Friend", "友達追加",
                        "Ajouter ami", "Añadir amigo"),
                () -> {
                    String name = nickField.getText().trim();
                    // Names that are empty or blank after trimming are ignored, so no blank entry
                    // is added.
                    if (!name.isEmpty()) {
                        fs.addFriend(name);
                        refreshList(ddHolder[0], fs);
                    }
                }));
        cat.addModule(new ButtonModule(
                Lang.t("Удалить друга", "Remove Friend", "友達削除",
                        "Supprimer ami", "Eliminar amigo"),
                () -> {
                    String name = nickField.getText().trim();
                    // Removal uses the same trimmed text, so padded input such as " Alex " removes
                    // "Alex".
                    if (!name.isEmpty()) {
                        fs.removeFriend(name);
                        refreshList(ddHolder[0], fs);
                    }
                }));

        cat.addModule(new SeparatorModule(
                Lang.t("Список друзей", "Friends List", "友達リスト",
                        "Liste amis", "Lista amigos")));
        // Starts at index 0, which is either the first friend or the placeholder when the list is
        // empty.
        List<String> initialList = buildDropdownList(fs);
        DropdownModule friendsDD = new DropdownModule(
                Lang.t("Друзья", "Friends", "友達", "Amis", "Amigos"),
                initialList, 0);
        ddHolder[0] = friendsDD;
        cat.addModule(friendsDD);
        // The callback reads the holder, just as the buttons do, and rebuilds the options from the
        // current friend list.
        fs.setOnListChanged(() -> refreshList(ddHolder[0], fs));

        cat.addModule(new SeparatorModule(
                Lang.t("Быстрые клавиши", "Shortcuts", "ショートカット",
                        "Raccourcis", "Atajos")));
        ToggleModule keybindToggle = new ToggleModule(
                Lang.t("LShift+Колесо: прокрутка списка",
                        "LShift+Scroll: cycle friend list", "LShift+スクロール: リスト切替",
                        "LShift+Déf.: défiler liste", "LShift+Rueda: desplazar lista"),
                fs.isScrollKeybindEnabled());
        keybindToggle.setOnChange(v -> { fs.setScrollKeybindEnabled(v); fs.save(); });
        cat.addModule(keybindToggle);
        // The action does nothing, so this button only shows the hotkey text.
        cat.addModule(new ButtonModule(
                Lang.t("Горячие клавиши: LShift + Колёсико мыши",
                        "Hotkey: LShift + Mouse Wheel",
                        "ホットキー: LShift+マウスホイール",
                        "Touche: LShift + Molette", "Tecla: LShift + Rueda ratón"),
                () -> {}));

        cat.addModule(new SeparatorModule(
                Lang.t("Цвет ника", "Name Color", "名前の色",
                        "Couleur nom", "Color nombre")));
        ColorPickerModule colorPicker = new ColorPickerModule(
                Lang.t("Цвет ника друга", "Friend Name Color", "友達名前色",
                        "Couleur nom ami", "Color nombre amigo"),
                fs.getFriendColor());
        // The color is read back with getArgb() when it changes, stored through setFriendColor,
        // and saved immediately.
        colorPicker.setOnChange(() -> { fs.setFriendColor(colorPicker.getArgb()); fs.save(); });
        cat.addModule(colorPicker);
    }

    /**
     * Copies the friend list so that adding the placeholder never changes FriendsSettings. The
     * dropdown therefore always has at least one option; an empty list yields just "(empty)" in
     * the active language.
     */
    private static List<String> buildDropdownList(FriendsSettings fs) {
        List<String> list = new ArrayList<>(fs.getFriends());
        if (list.isEmpty()) {
            list.add(Lang.t("(пусто)", "(empty)", "(空)", "(vide)", "(vacío)"));
        }
        return list;
    }

    /**
     * The null guard covers calls made before ddHolder[0] has been assigned. Each refresh also
     * moves the selection back to index 0.
     */
    private static void refreshList(DropdownModule dd, FriendsSettings fs) {
        if (dd == null) return;
        dd.replaceOptions(buildDropdownList(fs), 0);
    }
}
