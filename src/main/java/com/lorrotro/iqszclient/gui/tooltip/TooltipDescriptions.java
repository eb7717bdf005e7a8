/*
 * Maps the feature labels shown in the client GUI to translated tooltip sentences, so that a label
 * in any of its five language forms finds the same description. The static block runs once, when
 * the class is initialized, and calls reg for each feature; reg stores that feature's description
 * array under every non-empty label in its label array. At run time a caller passes the label text
 * it is showing to get, which looks the label up and hands the matched array to Lang.t, returning
 * whatever Lang.t returns. Unknown, null or empty labels give null, so a caller can read null as
 * "no tooltip for this label".
 */
package com.lorrotro.iqszclient.gui.tooltip;

import com.lorrotro.iqszclient.gui.settings.Lang;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fabric's environment annotation marks the class as client-side only, in line with the GUI
 * package it sits in.
 */
@Environment(EnvType.CLIENT)
public final class TooltipDescriptions {

    /**
     * The private constructor keeps the class from being instantiated; it is used only through the
     * static get.
     */
    private TooltipDescriptions() {
    }

    /**
     * Only reg writes to this map, and only from the static block, so after class initialization
     * get just reads it. All labels of one feature point at the same array instance; it is not
     * copied. Keys match exactly through String.equals, so case, accents and spaces all count, and
     * a caller must pass the label text as it was registered.
     */
    private static final Map<String, String[]> MAP = new HashMap<>();

    static {
        // Each reg call takes two arrays in the same slot order: Russian, English, Japanese,
        // French, Spanish. All five labels differ here, so five keys share one array, and
        // get("Auto Quitter") passes Lang.t the same array as get("Auto Leave").
        reg(new String[]{"Автолив", "Auto Leave", "自動切断", "Auto Quitter", "Auto Salida"},
            new String[]{
                "Автоматически выходит с сервера когда здоровье опускается ниже порога. Порог настраивается вручную.",
                "Automatically disconnects from the server when health drops below the set threshold.",
                "HPが設定した閾値を下回ると自動的にサーバーから切断します。",
                "Se déconnecte automatiquement du serveur quand la vie passe sous le seuil configuré.",
                "Se desconecta automáticamente del servidor cuando la vida baja del umbral configurado."
            });

        // A lookup does not depend on the language the GUI is using. A French label such as
        // "Panneau Ping" still resolves to this entry, and the text that comes back depends only
        // on what Lang.t makes of the array.
        reg(new String[]{"Пинг-Биллборд", "Ping Billboard", "ピングビルボード", "Panneau Ping", "Cartel de Ping"},
            new String[]{
                "Показывает пинг игроков прямо над их головами в 3D-пространстве. Данные берутся из списка табуляции.",
                "Displays other players' ping above their heads in 3-D space. Data sourced from the server tab-list.",
                "他のプレイヤーのpingを頭上の3D空間に表示します。データはタブリストから取得。",
                "Affiche le ping des joueurs au-dessus de leur tête en 3D. Données issues de la liste des joueurs.",
                "Muestra el ping de otros jugadores sobre sus cabezas en 3D. Datos del marcador de jugadores."
            });

        // "Hit Sounds" and the later "Hit Color" share a prefix but are unrelated keys. get does
        // no prefix or partial matching, so a label must equal one whole key to find anything.
        reg(new String[]{"Хит Звуки", "Hit Sounds", "ヒットサウンド", "Sons de coup", "Sonidos de golpe"},
            new String[]{
                "Воспроизводит звук при нанесении урона по противнику.",
                "Plays a sound effect when you deal damage to an entity.",
                "敵にダメージを与えたときに効果音を再生します。",
                "Joue un son quand vous infligez des dégâts à une entité.",
                "Reproduce un sonido al infligir daño a una entidad."
            });

        // Labels are not trimmed on the way in. A caller passing "Statistics " with a trailing
        // space gets null, even though "Statistics" is registered here.
        reg(new String[]{"Статистика", "Statistics", "統計", "Statistiques", "Estadísticas"},
            new String[]{
                "Накладной интерфейс с FPS, пингом, координатами, направлением и другой полезной информацией.",
                "Overlay showing FPS, ping, coordinates, direction and other useful real-time stats.",
                "FPS、ping、座標、方向などのリアルタイム情報を画面上に表示します。",
                "Superposition affichant FPS, ping, coordonnées, direction et autres statistiques.",
                "Superposición con FPS, ping, coordenadas, dirección y otras estadísticas en tiempo real."
            });

        // "Compteur de kills" and "Contador de kills" differ by one word, so both become separate
        // keys that hold the same array.
        reg(new String[]{"Счётчик убийств", "Kill Counter", "キルカウンター", "Compteur de kills", "Contador de kills"},
            new String[]{
                "Показывает количество убийств за текущую сессию на экране.",
                "Shows the number of kills made during the current session on-screen.",
                "現在のセッション中のキル数を画面上に表示します。",
                "Affiche le nombre de kills effectués pendant la session en cours.",
                "Muestra el número de kills realizados durante la sesión actual en pantalla."
            });

        // The three billboard entries ("HP Billboard", "Armor Billboard", "Damage Billboard") each
        // build their own array literal. No two of them share a description array, even though
        // their labels look alike.
        reg(new String[]{"Билборд хп", "HP Billboard", "HPビルボード", "Panneau PV", "Panel PV"},
            new String[]{
                "Отображает здоровье других игроков прямо над их головами в 3D.",
                "Displays other players' health points above their heads in 3-D space.",
                "他のプレイヤーのHPを頭上の3D空間に表示します。",
                "Affiche les points de vie des joueurs au-dessus de leur tête en 3D.",
                "Muestra los puntos de vida de otros jugadores sobre sus cabezas en 3D."
            });

        reg(new String[]{"Билборд брони", "Armor Billboard", "防具ビルボード", "Panneau armure", "Panel armadura"},
            new String[]{
                "Показывает предметы брони и снаряжение игроков над их головами.",
                "Shows the armor and equipment of nearby players above their heads.",
                "近くのプレイヤーの防具と装備を頭上に表示します。",
                "Affiche l'armure et l'équipement des joueurs à proximité au-dessus de leur tête.",
                "Muestra la armadura y equipamiento de los jugadores cercanos sobre sus cabezas."
            });

        // Each new String[] literal in a reg call makes a fresh array, so an entry's description
        // array is tied to that entry alone and to the labels in the same call.
        reg(new String[]{"Билборд урона", "Damage Billboard", "ダメージビルボード", "Panneau Dégâts", "Panel Daño"},
            new String[]{
                "Отображает всплывающие числа урона над головами игроков при ударах.",
                "Shows floating damage numbers above players when they take hits.",
                "ダメージを受けたときにプレイヤーの頭上に浮かぶダメージ数値を表示します。",
                "Affiche des chiffres de dégâts flottants au-dessus des joueurs touchés.",
                "Muestra números de daño flotantes sobre los jugadores al recibir golpes."
            });

        // Five distinct labels, so five puts and five new keys, all pointing at the vignette
        // description.
        reg(new String[]{"Виньетка экрана", "Screen Vignette", "スクリーンビネット", "Vignette d'écran", "Viñeta de pantalla"},
            new String[]{
                "Добавляет цветовое затемнение краёв экрана когда игрок получает урон.",
                "Adds a colored screen-edge vignette overlay when the player takes damage.",
                "プレイヤーがダメージを受けたときに画面端に色付きビネットを追加します。",
                "Ajoute un effet de vignette colorée sur les bords de l'écran quand le joueur subit des dégâts.",
                "Añade una viñeta de color en los bordes de la pantalla cuando el jugador recibe daño."
            });

        reg(new String[]{"Тинт близости", "Proximity Tint", "近接ティント", "Teinte Proximité", "Tinte de Proximidad"},
            new String[]{
                "Слегка окрашивает экран, когда враги находятся в непосредственной близости.",
                "Subtly tints the screen when hostile entities are close to the player.",
                "敵対エンティティがプレイヤーに近いとき、画面をわずかに色付けします。",
                "Teinte légèrement l'écran quand des entités hostiles sont proches du joueur.",
                "Tiñe sutilmente la pantalla cuando entidades hostiles están cerca del jugador."
            });

        // get returns the description strings only after passing them through Lang.t. Any change
        // to the text must be made inside these literals, because nothing else builds or edits the
        // descriptions.
        reg(new String[]{"Луч предметов", "Item Beam", "アイテムビーム", "Faisceau objet", "Rayo objeto"},
            new String[]{
                "Рисует вертикальный луч над выпавшими предметами, чтобы их было легче заметить.",
                "Draws a vertical beam above dropped items to make them easier to spot.",
                "落ちているアイテムの上に垂икальなビームを描き、見つけやすくします。",
                "Dessine un faisceau vertical au-dessus des objets au sol pour les repérer facilement.",
                "Dibuja un haz vertical sobre los objetos soltados para que sean más fáciles de ver."
            });

        // A label that contains an apostrophe, such as "Traînée d'élytre", is an ordinary key. The
        // caller has to pass the same apostrophe character, since a different one would be a
        // different string.
        reg(new String[]{"Хвост элитры", "Elytra Trail", "エリトラトレイル", "Traînée d'élytre", "Estela de Élitros"},
            new String[]{
                "Создаёт красивый след за игроком во время полёта на элитрах.",
                "Creates a visual particle trail behind the player during elytra flight.",
                "エリトラ飛行中にプレイヤーの後ろに視覚的なパーティクルトレイルを作成します。",
                "Crée un sillage de particules visuelles derrière le joueur en vol avec élytre.",
                "Crea un rastro de partículas visual detrás del jugador durante el vuelo con élitros."
            });

        // Four of the five label slots hold "GPS", so the loop calls put five times but leaves
        // only two keys: the first slot's label and "GPS". The repeated puts replace the key's
        // value with the very same array and change nothing.
        reg(new String[]{".Гпс", "GPS", "GPS", "GPS", "GPS"},
            new String[]{
                "Показывает стрелку направления к заданной точке на экране.",
                "Displays a directional arrow on-screen pointing toward a set destination.",
                "設定した目的地を指す方向矢印を画面上に表示します。",
                "Affiche une flèche de direction à l'écran pointant vers une destination définie.",
                "Muestra una flecha de dirección en pantalla apuntando hacia un destino configurado."
            });

        // "Durability Alert" and the next entry's "Armor Durability Alert" are separate keys, and
        // exact matching keeps each lookup on its own entry.
        reg(new String[]{"Оповещение о прочности", "Durability Alert", "耐久アラート", "Alerte durabilité", "Alerta de durabilidad"},
            new String[]{
                "Предупреждает, когда прочность главного предмета опускается ниже заданного порога.",
                "Alerts when the durability of your main-hand item falls below the configured threshold.",
                "メインハンドのアイテムの耐久度が設定した閾値を下回ったときに警告します。",
                "Alerte quand la durabilité de votre objet principal passe sous le seuil configuré.",
                "Alerta cuando la durabilidad de tu objeto principal cae por debajo del umbral configurado."
            });

        reg(new String[]{"Оповещение о прочности брони", "Armor Durability Alert", "防具耐久アラート", "Alerte durabilité armure", "Alerta durabilidad armadura"},
            new String[]{
                "Предупреждает когда прочность любого предмета брони становится критически низкой.",
                "Warns when the durability of any equipped armor piece reaches a critical level.",
                "装備している防具の耐久度が危機的なレベルになったときに警告します。",
                "Avertit quand la durabilité d'une pièce d'armure équipée atteint un niveau critique.",
                "Avisa cuando la durabilidad de cualquier pieza de armadura equipada alcanza un nivel crítico."
            });

        // "Death Road" here and "Death Log" further down are different keys with different arrays,
        // so their tooltips stay independent even though the labels are close.
        reg(new String[]{"Дорога смерти", "Death Road", "デスロード", "Chemin de mort", "Camino de muerte"},
            new String[]{
                "Отображает путь обратно к вашей последней точке смерти.",
                "Renders a visual path back to your last death location.",
                "最後の死亡地点への視覚的な経路を表示します。",
                "Affiche un chemin visuel retour à votre dernier lieu de mort.",
                "Muestra un camino visual de regreso a tu última ubicación de muerte."
            });

        // "Loot Timer" and the last entry's "Session Timer" are matched as whole strings and never
        // as a shared word.
        reg(new String[]{"Таймер лута", "Loot Timer", "ルートタイマー", "Minuteur de butin", "Temporizador de botín"},
            new String[]{
                "Показывает счётчик времени рядом с сундуками и другими источниками лута.",
                "Shows a countdown timer next to chests and other loot containers.",
                "チェストやその他のルートコンテナの横にカウントダウンタイマーを表示します。",
                "Affiche un minuteur à côté des coffres et autres conteneurs de butin.",
                "Muestra un temporizador junto a cofres y otros contenedores de botín."
            });

        // "KeybindsPro" fills four slots, so this entry adds only two keys: that label and the
        // Japanese one. "Keybinds HUD" further down is a different key with its own array.
        reg(new String[]{"KeybindsPro", "KeybindsPro", "キーバインドプロ", "KeybindsPro", "KeybindsPro"},
            new String[]{
                "Отображает текущие нажатые клавиши движения и действий на экране в реальном времени.",
                "Displays currently pressed movement and action keys on-screen in real time.",
                "現在押されている移動・アクションキーをリアルタイムで画面上に表示します。",
                "Affiche en temps réel les touches de mouvement et d'action actuellement pressées.",
                "Muestra en tiempo real las teclas de movimiento y acción actualmente presionadas."
            });

        // "Item Highlight" here and "Block Highlight" two entries on resolve to different
        // descriptions, even though the Japanese labels are also distinct words.
        reg(new String[]{"Подсветка предметов", "Item Highlight", "アイテムハイライト", "Surbrillance objets", "Resaltado de objetos"},
            new String[]{
                "Подсвечивает предметы на земле рамкой для лучшей видимости.",
                "Highlights dropped items on the ground with a colored outline for better visibility.",
                "地面に落ちているアイテムをカラーアутラインで強調表示します。",
                "Met en évidence les objets au sol avec un contour coloré pour une meilleure visibilité.",
                "Resalta los objetos en el suelo con un contorno de color para mayor visibilidad."
            });

        // "Hitboxes" repeats in the English, French and Spanish slots, which leaves three keys for
        // five puts.
        reg(new String[]{"Хитбоксы", "Hitboxes", "ヒットボックス", "Hitboxes", "Hitboxes"},
            new String[]{
                "Отображает хитбоксы сущностей для лучшего понимания их расположения.",
                "Renders entity hitboxes to better understand their exact position and size.",
                "エンティティのヒットボックスを表示し、位置とサイズを把握しやすくします。",
                "Affiche les hitboxes des entités pour mieux comprendre leur position exacte.",
                "Muestra los hitboxes de las entidades para comprender mejor su posición exacta."
            });

        reg(new String[]{"Подсветка блоков", "Block Highlight", "ブロック強調", "Surbrillance bloc", "Resaltado bloque"},
            new String[]{
                "Рисует цветную рамку вокруг блока, на который смотрит игрок.",
                "Draws a colored outline around the block the player is looking at.",
                "プレイヤーが見ているブロックの周りに色付きのアウトラインを描きます。",
                "Dessine un contour coloré autour du bloc que le joueur regarde.",
                "Dibuja un contorno de color alrededor del bloque al que el jugador está mirando."
            });

        // reg loops over labels only and never reads the length of desc. Adding a feature means
        // adding one more call like this, with both arrays in the same slot order.
        reg(new String[]{"Соотношение сторон", "Aspect Ratio", "アスペクト比", "Ratio aspect", "Relación aspecto"},
            new String[]{
                "Принудительно задаёт соотношение сторон экрана вне зависимости от размера окна.",
                "Forces a fixed aspect ratio on the game viewport regardless of window size.",
                "ウィンドウサイズに関わらず、ゲームビューポートのアスペクト比を固定します。",
                "Force un ratio d'aspect fixe sur la fenêtre de jeu quelle que soit la taille de la fenêtre.",
                "Fuerza una relación de aspecto fija en la ventana del juego independientemente del tamaño."
            });

        // "Hand View" and the later "Hand Item" are separate entries, so a tooltip for one never
        // shows the other's text.
        reg(new String[]{"Вид руки", "Hand View", "手のビュー", "Vue main", "Vista mano"},
            new String[]{
                "Позволяет тонко настраивать положение и поворот руки игрока в поле зрения.",
                "Allows fine-tuning the position and rotation of the player's hands in view.",
                "プレイヤーの手の位置と回転を細かく調整できます。",
                "Permet d'ajuster finement la position et la rotation des mains du joueur dans la vue.",
                "Permite ajustar finamente la posición y rotación de las manos del jugador en la vista."
            });

        reg(new String[]{"Размытие движения", "Motion Blur", "モーションブラー", "Flou de mouvement", "Desenfoque de movimiento"},
            new String[]{
                "Добавляет эффект размытия движения при вращении камеры для кинематографичного вида.",
                "Adds a motion blur effect when rotating the camera for a cinematic look.",
                "カメラを回転させたときに映画的な見た目のモーションブラー効果を追加します。",
                "Ajoute un effet de flou de mouvement lors de la rotation de la caméra.",
                "Añade un efecto de desenfoque de movimiento al rotar la cámara."
            });

        // All labels here are distinct, giving five keys. The Spanish "Inclinación de desvío" has
        // to be passed with its accent to match.
        reg(new String[]{"Наклон страйфа", "Strafe Tilt", "ストラフティルト", "Inclinaison straf", "Inclinación de desvío"},
            new String[]{
                "Наклоняет камеру влево или вправо при движении боком для более динамичного вида.",
                "Tilts the camera left or right when strafing for a more dynamic feel.",
                "横移動するときにカメラを左右に傾けてダイナミックな感覚を与えます。",
                "Incline la caméra à gauche ou à droite lors d'un mouvement latéral.",
                "Inclina la cámara izquierda o derecha al desplazarse lateralmente."
            });

        // "Zoom" fills three slots, so this entry ends with three keys: the Russian label, "Zoom"
        // and the Japanese one.
        reg(new String[]{"Приближение", "Zoom", "ズーム", "Zoom", "Zoom"},
            new String[]{
                "Позволяет увеличивать обзор при нажатии заданной клавиши, как оптический прицел.",
                "Allows zooming in the view when a keybind is held, like a scope.",
                "キーバインドを押しながらスコープのようにビューをズームインできます。",
                "Permet de zoomer la vue en maintenant une touche, comme une lunette.",
                "Permite hacer zoom en la vista al mantener una tecla, como una mira telescópica."
            });

        // The English and French slots both hold "AltCamera", which leaves four keys. "AltCámara"
        // differs by its accent and is stored on its own.
        reg(new String[]{"АльтКамера", "AltCamera", "代替カメラ", "AltCamera", "AltCámara"},
            new String[]{
                "Включает дополнительный ракурс камеры с отдельными настройками перспективы.",
                "Enables an alternate camera perspective with independent configuration.",
                "独立した設定を持つ別のカメラアングルを有効にします。",
                "Active une perspective de caméra alternative avec une configuration indépendante.",
                "Activa una perspectiva de cámara alternativa con configuración independiente."
            });

        // Five distinct labels, five keys. A lookup by the Japanese label gets the same array as
        // one by "Hit Color".
        reg(new String[]{"Цвет удара", "Hit Color", "ヒットカラー", "Couleur de frappe", "Color de golpe"},
            new String[]{
                "Окрашивает модель моба в заданный цвет при получении урона вместо стандартного красного.",
                "Tints the entity model a custom color on hit instead of the default red flash.",
                "通常の赤いフラッシュの代わりに、ダメージを受けたときにエンティティモデルをカスタムカラーに着色します。",
                "Teinte le modèle de l'entité en une couleur personnalisée lors d'un coup au lieu du rouge.",
                "Tiñe el modelo de la entidad con un color personalizado al recibir daño en lugar del rojo."
            });

        // All five slots hold "Discord RPC", so the loop runs five times and the map gains a
        // single key.
        reg(new String[]{"Discord RPC", "Discord RPC", "Discord RPC", "Discord RPC", "Discord RPC"},
            new String[]{
                "Отображает информацию о текущей игре в статусе Discord Rich Presence.",
                "Shows current game information in your Discord Rich Presence status.",
                "現在のゲーム情報をDiscord Rich Presenceステータスに表示します。",
                "Affiche les informations du jeu en cours dans votre statut Discord Rich Presence.",
                "Muestra información del juego actual en tu estado de Discord Rich Presence."
            });

        // "Weather", "Clouds", "Rendering" and "Fog" come in a row but are independent calls.
        // Their order only matters if two of them share a label, because a later put replaces an
        // earlier one.
        reg(new String[]{"Погода", "Weather", "天気", "Météo", "Clima"},
            new String[]{
                "Позволяет менять или убирать погоду на стороне клиента без влияния на сервер.",
                "Lets you change or disable weather effects client-side without affecting the server.",
                "サーバーに影響を与えずにクライアント側で天気エフェクトを変更・無効化できます。",
                "Permet de changer ou désactiver les effets météo côté client sans affecter le serveur.",
                "Permite cambiar o deshabilitar efectos meteorológicos del lado del cliente."
            });

        reg(new String[]{"Облака", "Clouds", "雲", "Nuages", "Nubes"},
            new String[]{
                "Управляет отображением облаков — можно отключить, изменить тип или высоту.",
                "Controls cloud rendering — disable, change type or altitude client-side.",
                "雲の描画を制御します。クライアント側で無効化、タイプや高度を変更できます。",
                "Contrôle le rendu des nuages — désactivez, changez le type ou l'altitude côté client.",
                "Controla la renderización de nubes — deshabilita, cambia tipo o altitud del lado cliente."
            });

        // "Rendering" is a generic word, and any caller that shows exactly this label gets the
        // chunk fade-in text back.
        reg(new String[]{"Прорисовка", "Rendering", "レンダリング", "Rendu", "Renderizado"},
            new String[]{
                "Добавляет эффект плавного появления чанков при их загрузке.",
                "Adds a smooth fade-in animation when new chunks load around you.",
                "周囲に新しいチャンクが読み込まれるときのスムーズなフェードインアニメーションを追加します。",
                "Ajoute une animation de fondu lors du chargement des chunks autour de vous.",
                "Añade una animación de desvanecimiento suave cuando se cargan nuevos chunks."
            });

        reg(new String[]{"Туман", "Fog", "霧", "Brouillard", "Niebla"},
            new String[]{
                "Управляет дальностью и цветом тумана на стороне клиента.",
                "Controls fog distance and colour client-side.",
                "クライアント側で霧の距離と色を制御します。",
                "Contrôle la distance et la couleur du brouillard côté client.",
                "Controla la distancia y color de la niebla del lado del cliente."
            });

        // "Theme" and the French "Thème" differ only by an accent, yet they are two separate keys.
        // A caller passing "Theme" with the French GUI active still finds this entry through the
        // English key.
        reg(new String[]{"Тема", "Theme", "テーマ", "Thème", "Tema"},
            new String[]{
                "Выбирает цветовую тему для всего интерфейса клиента.",
                "Selects the color theme for the entire client interface.",
                "クライアントインターフェース全体のカラーテーマを選択します。",
                "Sélectionne le thème de couleur pour toute l'interface du client.",
                "Selecciona el tema de color para toda la interfaz del cliente."
            });

        // These labels are in three scripts. The map treats each one as a plain String, so
        // Cyrillic and Japanese labels match the same way Latin ones do, provided the caller
        // passes identical characters.
        reg(new String[]{"Язык", "Language", "言語", "Langue", "Idioma"},
            new String[]{
                "Устанавливает язык интерфейса клиента.",
                "Sets the display language for the client interface.",
                "クライアントインターフェースの表示言語を設定します。",
                "Définit la langue d'affichage de l'interface du client.",
                "Establece el idioma de visualización de la interfaz del cliente."
            });

        reg(new String[]{"Шрифт", "Font", "フォント", "Police", "Fuente"},
            new String[]{
                "Выбирает шрифт, используемый для текста в интерфейсе клиента.",
                "Selects the font used for text throughout the client interface.",
                "クライアントインターフェース全体のテキストに使用するフォントを選択します。",
                "Sélectionne la police utilisée pour le texte dans l'interface du client.",
                "Selecciona la fuente utilizada para el texto en toda la interfaz del cliente."
            });

        // Five distinct keys. The "Nickname" entry is looked up the same way as the feature
        // entries, since the map does not tell settings labels apart from feature labels.
        reg(new String[]{"Ник", "Nickname", "ニックネーム", "Pseudo", "Apodo"},
            new String[]{
                "Задаёт отображаемое имя в GUI клиента. Не влияет на имя в игре.",
                "Sets the display name shown in the client GUI. Does not affect in-game username.",
                "クライアントGUIに表示される名前を設定します。ゲーム内ユーザー名には影響しません。",
                "Définit le nom affiché dans le GUI du client. N'affecte pas le nom de jeu.",
                "Establece el nombre mostrado en la GUI del cliente. No afecta el nombre en el juego."
            });

        // "Open Keybind", "KeybindsPro", "Keybinds HUD" and "HUD Binds" are four different keys,
        // and no label is shared between them.
        reg(new String[]{"Клавиша открытия", "Open Keybind", "オープンキー", "Touche d'ouverture", "Tecla de apertura"},
            new String[]{
                "Задаёт клавишу для открытия и закрытия интерфейса клиента.",
                "Sets the key used to open and close the client GUI.",
                "クライアントGUIを開閉するためのキーを設定します。",
                "Définit la touche pour ouvrir et fermer l'interface du client.",
                "Establece la tecla para abrir y cerrar la interfaz del cliente."
            });

        reg(new String[]{"Огонь", "Fire", "炎", "Feu", "Fuego"},
            new String[]{
                "Убирает эффект огня с экрана, пока игрок горит. Сервер не видит разницы.",
                "Removes the fire overlay from the screen while the player is burning.",
                "プレイヤーが燃えているとき画面から炎のオーバーレイを消します。",
                "Supprime l'effet de feu à l'écran quand le joueur brûle.",
                "Elimina el efecto de fuego de la pantalla mientras el jugador arde."
            });

        // "Custom FOV" and the later "Custom Crosshair" begin alike, but exact matching keeps them
        // apart.
        reg(new String[]{"Свой FOV", "Custom FOV", "カスタムFOV", "FOV personnalisé", "FOV personalizado"},
            new String[]{
                "Устанавливает пользовательский угол обзора независимо от настроек Minecraft.",
                "Sets a custom field of view independent of Minecraft's own FOV setting.",
                "Minecraftの設定に関係なく、カスタム視野角を設定します。",
                "Définit un champ de vision personnalisé indépendant des réglages FOV de Minecraft.",
                "Establece un campo de visión personalizado independiente de la configuración de Minecraft."
            });

        reg(new String[]{"Полный свет", "Fullbright", "フルブライト", "Pleine lumière", "Luz total"},
            new String[]{
                "Устанавливает максимальную яркость повсюду, делая темноту полностью видимой.",
                "Forces maximum brightness everywhere, making dark areas fully visible.",
                "どこでも最大輝度を強制し、暗い場所を完全に見えるようにします。",
                "Force la luminosité maximale partout, rendant les zones sombres entièrement visibles.",
                "Fuerza el brillo máximo en todas partes, haciendo las zonas oscuras completamente visibles."
            });

        reg(new String[]{"Поцелуй", "Kiss", "キス", "Bisou", "Beso"},
            new String[]{
                "Позволяет посылать анимацию поцелуя другому игроку по команде.",
                "Lets you send a kiss animation to another player via command.",
                "コマンドで他のプレイヤーにキスアニメーションを送ります。",
                "Permet d'envoyer une animation de bisou à un autre joueur via commande.",
                "Permite enviar una animación de beso a otro jugador mediante comando."
            });

        // "HUD Settings" is a separate key from "HUD Binds" and "Server HUD"; a label containing
        // "HUD" matches only its own whole string.
        reg(new String[]{"Настройка худов", "HUD Settings", "HUD設定", "Réglages HUD", "Ajustes HUD"},
            new String[]{
                "Общие настройки HUD — масштаб, позиция и видимость всех наложений.",
                "Global HUD settings — scale, position and visibility of all overlays.",
                "すべてのオーバーレイのスケール、位置、表示設定など全体的なHUD設定。",
                "Paramètres HUD globaux — échelle, position et visibilité de tous les overlays.",
                "Configuración global de HUD — escala, posición y visibilidad de todos los overlays."
            });

        // "Armor" is a separate key from "Armor Billboard" and "Armor Durability Alert". With no
        // partial matching, get("Armor") lands on this entry.
        reg(new String[]{"Броня", "Armor", "防具", "Armure", "Armadura"},
            new String[]{
                "Показывает полоску брони игрока в виде HUD-элемента на экране.",
                "Displays the player's armor value as a HUD element on-screen.",
                "プレイヤーの防具値を画面のHUD要素として表示します。",
                "Affiche la valeur d'armure du joueur sous forme d'élément HUD à l'écran.",
                "Muestra el valor de armadura del jugador como elemento HUD en pantalla."
            });

        reg(new String[]{"Информация игрока", "Player Info", "プレイヤー情報", "Info joueur", "Info jugador"},
            new String[]{
                "Отображает имя и информацию об игроке при наведении взгляда.",
                "Displays name and info about a player when you look at them.",
                "プレイヤーを見たときにその名前と情報を表示します。",
                "Affiche le nom et les informations d'un joueur quand vous le regardez.",
                "Muestra el nombre e información de un jugador al mirarlo."
            });

        reg(new String[]{"Инвентарь", "Inventory", "インベントリ", "Inventaire", "Inventario"},
            new String[]{
                "Отображает содержимое инвентаря игрока в виде HUD прямо на экране.",
                "Renders the player's inventory contents as a HUD overlay on-screen.",
                "プレイヤーのインベントリ内容をHUDオーバーレイとして画面上に表示します。",
                "Affiche le contenu de l'inventaire du joueur sous forme d'overlay HUD.",
                "Muestra el contenido del inventario del jugador como overlay HUD en pantalla."
            });

        // "Item Notifications", "GUI Notifications" and "Notifications" form three independent
        // entries. Their French and Spanish short forms ("Notif. objets", "Notif. GUI",
        // "Notificaciones") are distinct strings as well.
        reg(new String[]{"Уведомления предметов", "Item Notifications", "アイテム通知", "Notif. objets", "Notif. objetos"},
            new String[]{
                "Показывает всплывающее уведомление при подборе или потере важных предметов.",
                "Shows a pop-up notification when important items are picked up or lost.",
                "重要なアイテムを拾ったり失ったりしたときにポップアップ通知を表示します。",
                "Affiche une notification pop-up lors de la collecte ou perte d'objets importants.",
                "Muestra una notificación emergente al recoger o perder objetos importantes."
            });

        // "HUD Chat" fills both the French and Spanish slots, so this entry adds four keys, not
        // five.
        reg(new String[]{"Чат", "Chat HUD", "チャットHUD", "HUD Chat", "HUD Chat"},
            new String[]{
                "Настраивает внешний вид и поведение чата — размер шрифта, прозрачность, позицию.",
                "Customises the chat appearance — font size, opacity, and position.",
                "フォントサイズ、透明度、位置など、チャットの外観をカスタマイズします。",
                "Personnalise l'apparence du chat — taille de police, opacité et position.",
                "Personaliza la apariencia del chat — tamaño de fuente, opacidad y posición."
            });

        reg(new String[]{"Эффекты", "Effects HUD", "エフェクトHUD", "HUD Effets", "HUD Efectos"},
            new String[]{
                "Показывает активные зелья и эффекты в виде компактного HUD-элемента.",
                "Shows active potions and status effects as a compact HUD element.",
                "アクティブなポーション効果をコンパクトなHUD要素として表示します。",
                "Affiche les potions et effets actifs sous forme d'élément HUD compact.",
                "Muestra pociones y efectos activos como elemento HUD compacto."
            });

        // "Keybinds HUD" does not match "KeybindsPro": the strings differ after the shared prefix,
        // so each label reaches its own array.
        reg(new String[]{"Клавиши", "Keybinds HUD", "キーバインドHUD", "HUD Touches", "HUD Teclas"},
            new String[]{
                "Показывает назначенные клавиши в виде HUD-элемента для удобного контроля.",
                "Displays assigned keybinds as a HUD element for quick reference.",
                "割り当てられたキーバインドをHUD要素として表示します。",
                "Affiche les raccourcis clavier assignés sous forme d'élément HUD.",
                "Muestra los atajos de teclado asignados como elemento HUD."
            });

        // "Notif. GUI" fills two slots, which leaves four keys for this entry.
        reg(new String[]{"Уведомления в ГУИ", "GUI Notifications", "GUI通知", "Notif. GUI", "Notif. GUI"},
            new String[]{
                "Управляет всплывающими уведомлениями внутри интерфейса клиента.",
                "Controls the pop-up notifications displayed inside the client GUI.",
                "クライアントGUI内に表示されるポップアップ通知を管理します。",
                "Gère les notifications pop-up affichées dans l'interface du client.",
                "Controla las notificaciones emergentes mostradas dentro de la GUI del cliente."
            });

        reg(new String[]{"Геометрия", "Geometry", "ジオメトリ", "Géométrie", "Geometría"},
            new String[]{
                "Отображает геометрические элементы HUD — линии, углы и расстояния.",
                "Displays geometric HUD elements — lines, angles and distances.",
                "線、角度、距離などのジオメトリHUD要素を表示します。",
                "Affiche des éléments HUD géométriques — lignes, angles et distances.",
                "Muestra elementos HUD geométricos — líneas, ángulos y distancias."
            });

        reg(new String[]{"PvP ресурсы", "PvP Resources", "PvPリソース", "Ressources PvP", "Recursos PvP"},
            new String[]{
                "Показывает счётчики PvP-ресурсов — жемчуг, зелья и другое снаряжение.",
                "Shows PvP resource counters — ender pearls, potions and other gear.",
                "エンダーパール、ポーション、その他の装備などのPvPリソースカウンターを表示します。",
                "Affiche les compteurs de ressources PvP — perles de l'Ender, potions et équipement.",
                "Muestra contadores de recursos PvP — perlas de ender, pociones y equipamiento."
            });

        // "Hand Item" and the next entry's "Offhand Item HUD" are separate keys. The Japanese
        // label here is also distinct from the next entry's, so neither lookup reaches the other.
        reg(new String[]{"Предмет в руке", "Hand Item", "手持ちアイテム", "Objet en main", "Objeto en mano"},
            new String[]{
                "Отображает предмет в основной руке в виде HUD-элемента с доп. информацией.",
                "Shows the main-hand item as a HUD element with additional information.",
                "追加情報付きのHUD要素としてメインハンドのアイテムを表示します。",
                "Affiche l'objet en main principale comme élément HUD avec informations supplémentaires.",
                "Muestra el objeto de la mano principal como elemento HUD con información adicional."
            });

        // The French and Spanish labels differ only in "Objet" versus "Objeto", which is enough
        // for them to be two keys.
        reg(new String[]{"Предмет в левой руке", "Offhand Item HUD", "オフハンド", "Objet offhand", "Objeto offhand"},
            new String[]{
                "Показывает предмет в левой руке (offhand) в отдельном HUD-элементе.",
                "Shows the off-hand item in a separate HUD element.",
                "オフハンドのアイテムを別のHUD要素に表示します。",
                "Affiche l'objet offhand dans un élément HUD séparé.",
                "Muestra el objeto offhand en un elemento HUD separado."
            });

        reg(new String[]{"Серверный HUD", "Server HUD", "サーバーHUD", "HUD Serveur", "HUD Servidor"},
            new String[]{
                "Показывает информацию о текущем сервере — IP, TPS, задержку.",
                "Displays current server information — IP, TPS and latency.",
                "現在のサーバー情報（IP、TPS、レイテンシ）を表示します。",
                "Affiche les informations du serveur actuel — IP, TPS et latence.",
                "Muestra información del servidor actual — IP, TPS y latencia."
            });

        // Five distinct labels. "Raccourcis HUD" and "Atajos HUD" share no text with the "Keybinds
        // HUD" labels.
        reg(new String[]{"HUD бинды", "HUD Binds", "HUDバインド", "Raccourcis HUD", "Atajos HUD"},
            new String[]{
                "Настраивает горячие клавиши для переключения HUD-элементов.",
                "Configures hotkeys to toggle individual HUD elements on/off.",
                "個々のHUD要素のオン/オフを切り替えるホットキーを設定します。",
                "Configure les raccourcis pour activer/désactiver les éléments HUD individuellement.",
                "Configura teclas de acceso rápido para activar/desactivar elementos HUD individuales."
            });

        reg(new String[]{"Хотбар", "Hotbar HUD", "ホットバー", "Barre action", "Barra acción"},
            new String[]{
                "Кастомизирует внешний вид горячей панели — цвет, размер и эффекты выбора.",
                "Customises the hotbar appearance — color, size and selection effects.",
                "ホットバーの外観（色、サイズ、選択エフェクト）をカスタマイズします。",
                "Personnalise l'apparence de la barre d'action — couleur, taille et effets.",
                "Personaliza la apariencia de la barra de acción — color, tamaño y efectos."
            });

        // Five distinct keys. "Barre coords" and the earlier "Barre action" differ after the first
        // word, so each resolves to its own entry.
        reg(new String[]{"Панель координат", "Coord Bar", "座標バー", "Barre coords", "Barra coords"},
            new String[]{
                "Показывает координаты X/Y/Z и направление в компактной строке на экране.",
                "Shows X/Y/Z coordinates and facing direction in a compact bar on-screen.",
                "X/Y/Z座標と向き方向をコンパクトなバーで画面上に表示します。",
                "Affiche les coordonnées X/Y/Z et la direction dans une barre compacte à l'écran.",
                "Muestra coordenadas X/Y/Z y dirección en una barra compacta en pantalla."
            });

        // Five distinct keys. "Viseur personnalisé" has to be passed with its accent to match.
        reg(new String[]{"Кастомный прицел", "Custom Crosshair", "カスタムクロスヘア", "Viseur personnalisé", "Mira personalizada"},
            new String[]{
                "Заменяет стандартный прицел Minecraft на полностью настраиваемый вариант.",
                "Replaces Minecraft's default crosshair with a fully customisable one.",
                "Minecraftのデフォルトクロスヘアを完全にカスタマイズ可能なものに置き換えます。",
                "Remplace le viseur par défaut de Minecraft par un viseur entièrement personnalisable.",
                "Reemplaza la mira predeterminada de Minecraft con una totalmente personalizable."
            });

        reg(new String[]{"Журнал смертей", "Death Log", "デスログ", "Journal de morts", "Registro de muertes"},
            new String[]{
                "Сохраняет историю смертей с координатами, временем и причиной гибели.",
                "Saves a history of deaths with coordinates, time and cause of death.",
                "座標、時刻、死因とともに死亡履歴を保存します。",
                "Enregistre un historique des morts avec coordonnées, heure et cause du décès.",
                "Guarda un historial de muertes con coordenadas, hora y causa de la muerte."
            });

        // The English and French slots both hold "Notifications", so this entry ends with four
        // keys.
        reg(new String[]{"Уведомления", "Notifications", "通知", "Notifications", "Notificaciones"},
            new String[]{
                "Включает всплывающие уведомления о событиях клиента в углу экрана.",
                "Enables pop-up notifications for client events in the corner of the screen.",
                "画面の隅にクライアントイベントのポップアップ通知を有効にします。",
                "Active les notifications pop-up d'événements client dans un coin de l'écran.",
                "Activa notificaciones emergentes de eventos del cliente en la esquina de la pantalla."
            });

        reg(new String[]{"Друзья", "Friends", "フレンド", "Amis", "Amigos"},
            new String[]{
                "Список друзей — игроки выделяются в мире отдельным цветом.",
                "Friends list — tracked players are highlighted in the world with a distinct color.",
                "フレンドリスト — 追跡するプレイヤーを独自の色で世界でハイライトします。",
                "Liste d'amis — les joueurs suivis sont mis en évidence avec une couleur distincte.",
                "Lista de amigos — los jugadores rastreados se resaltan en el mundo con un color distinto."
            });

        // This is the last registration. By the time any other class can call get, class
        // initialization has run this whole block, so the map is already complete.
        reg(new String[]{"Таймер сессии", "Session Timer", "セッションタイマー", "Minuteur de session", "Temporizador de sesión"},
            new String[]{
                "Показывает время текущей игровой сессии в верхней панели GUI.",
                "Displays the current play session duration in the GUI top bar.",
                "GUIのトップバーに現在のプレイセッションの時間を表示します。",
                "Affiche la durée de la session de jeu actuelle dans la barre supérieure du GUI.",
                "Muestra la duración de la sesión de juego actual en la barra superior de la GUI."
            });
    }

    /**
     * Looks up the tooltip for a displayed label. It returns null for a null or empty label and
     * for one never passed to reg. Otherwise it gives the feature's description array to Lang.t
     * and returns that result, so callers should check for null before showing a tooltip.
     */
    public static String get(String label) {
        // The || evaluates isEmpty only after the null check passes, so a null label returns here
        // without throwing. reg never stores an empty key, so "" could not match anyway, and this
        // return simply skips the lookup.
        if (label == null || label.isEmpty()) return null;
        // A plain HashMap lookup by hashCode and equals, with no trimming, case folding or accent
        // folding of the label.
        String[] desc = MAP.get(label);
        // A missing key returns null and not an empty string, so "no description" stays separate
        // from real text. Lang.t is reached only for registered labels.
        return desc != null ? Lang.t(desc) : null;
    }

    /**
     * Stores desc under each usable label of one feature. MAP keeps a reference to the caller's
     * array, not a copy, so all of that feature's labels share it. put replaces any earlier value,
     * so if a label is registered twice, the later registration decides what get returns.
     */
    private static void reg(String[] labels, String[] desc) {
        // Walks the label slots in order. For the "Hit Sounds" entry that is five passes and five
        // puts, one per language form.
        for (String lbl : labels) {
            // Null and empty slots are skipped. HashMap would accept a null key or an empty one,
            // and this check keeps both out of the map.
            if (lbl != null && !lbl.isEmpty()) {
                // The previous value that put returns is ignored. A label repeated inside one
                // array, as in the GPS entry, just writes the same array again, and the map's size
                // grows only for labels not seen before.
                MAP.put(lbl, desc);
            }
        }
    }
}
