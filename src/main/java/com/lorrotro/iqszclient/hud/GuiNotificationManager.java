/*
 * Queues short text notifications and draws up to three of them as rounded cards in one corner of
 * a given GUI area. Callers push a title and an optional subtitle at any time. Each render call
 * drops expired cards, moves waiting entries in arrival order into free slots, then lays out the
 * cards and fades each one near the end of its life. One shared instance holds both the waiting
 * deque and the visible list, and push and render both lock on it. Colors, corner, font and
 * shimmer are read from FeatureSettings on every frame.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * GUI 알림 매니저 — GUI 영역 모서리에 알림 카드 표시.
 * 최대 3개 동시 표시, 각 카드는 LIFETIME_MS 후 사라짐.
 */
@Environment(EnvType.CLIENT)
public final class GuiNotificationManager {

    private static final GuiNotificationManager INSTANCE = new GuiNotificationManager();
    public static GuiNotificationManager getInstance() { return INSTANCE; }

    // ── 레이아웃 상수 ────────────────────────────────────────────────────────

    private static final long   LIFETIME_MS = 2000L;
    /**
     * Cards beyond this count stay in pending until a visible one expires, so a burst of five
     * pushes shows three cards at once and the other two as slots free up.
     */
    private static final int    MAX_ACTIVE  = 3;
    private static final float  NOTIF_W     = 180f;
    private static final float  NOTIF_H     = 36f;
    private static final float  PAD         = 4f;
    private static final float  RADIUS      = 4f;
    /**
     * Title and subtitle baselines are offsets from the card's top edge; the single-line case is
     * centered at NOTIF_H / 2 = 18 instead.
     */
    private static final float  TITLE_Y     = 12f;   // NOTIF_H 기준 (2줄 배치)
    private static final float  SUBTITLE_Y  = 25f;   // NOTIF_H 기준

    // ── 내부 데이터 ───────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private record Entry(String title, String subtitle, long expireAt) {}

    /**
     * Waiting entries in arrival order; only render removes them, always taking from the head.
     */
    private final Deque<Entry> pending   = new ArrayDeque<>();
    private final List<Entry>  active    = new ArrayList<>();

    private GuiNotificationManager() {}

    // ── 공개 API ─────────────────────────────────────────────────────────────

    public synchronized void push(String title, String subtitle) {
        // The expiry is fixed at push time, so time spent waiting in pending counts against the
        // card's 2000 ms lifetime.
        pending.add(new Entry(title, subtitle, System.currentTimeMillis() + LIFETIME_MS));
    }

    public synchronized void push(String message) {
        // An empty subtitle makes render use the single-line, vertically centered layout.
        push(message, "");
    }

    /**
     * 알림 렌더 — guiX/guiY/guiW/guiH는 현재 화면 GUI 영역 좌표.
     */
    public synchronized void render(
            class_332 context,
            float guiX, float guiY, float guiW, float guiH,
            float alpha) {

        FeatureSettings fs = FeatureSettings.getInstance();
        // Both collections are cleared while disabled, so anything pushed in the meantime is
        // dropped instead of appearing as a backlog once the setting is turned back on.
        if (!fs.guiNotifEnabled) {
            pending.clear();
            active.clear();
            return;
        }

        // One timestamp for the whole frame keeps the expiry checks and fade values consistent
        // across all cards.
        long now = System.currentTimeMillis();

        // 만료된 항목 제거
        active.removeIf(e -> now >= e.expireAt());

        // 대기 중인 항목을 활성 슬롯으로 이동
        while (!pending.isEmpty() && active.size() < MAX_ACTIVE) {
            // Promotion runs after expired cards are removed, so a freed slot is filled in the
            // same frame.
            active.add(pending.poll());
        }

        // MAX_ACTIVE 초과분 FIFO 제거
        if (active.size() > MAX_ACTIVE) {
            active.subList(0, active.size() - MAX_ACTIVE).clear();
        }

        if (active.isEmpty()) return;

        // 배치 계산
        int pos = fs.guiNotifPosition;
        // Position 0 is top-right, 1 top-left, 2 bottom-right and 3 bottom-left; any other value
        // falls through to top-left.
        boolean right  = (pos == 0 || pos == 2);
        boolean bottom = (pos == 2 || pos == 3);
        float nx = right ? guiX + guiW - NOTIF_W - PAD : guiX + PAD;
        float step = NOTIF_H + 4f; // 카드 간 간격 포함
        float nyStart;
        if (bottom) {
            // Bottom stacks are anchored so the last card ends PAD above the area's bottom edge.
            // With three cards, guiY 0 and guiH 200, nyStart = 200 - 4 - 36 - 2 * 40 = 80, so the
            // cards sit at 80, 120 and 160, and the last one ends at 196.
            nyStart = guiY + guiH - PAD - NOTIF_H - (active.size() - 1) * step;
        } else {
            nyStart = guiY + PAD;
        }

        // 알림 텍스트는 HUD 폰트로 임시 설정
        IqszRenderer.setHudFont(fs.guiNotifHudFont);
        // The HUD font and shimmer suppression are undone after the loop, so the pairs must stay
        // balanced around any new early return.
        if (!fs.guiNotifShimmerEnabled) TextShimmer.suppress();

        for (int i = 0; i < active.size(); i++) {
            Entry e = active.get(i);
            float ny = nyStart + i * step;

            // life is the remaining fraction of the lifetime, clamped at 0 for entries that have
            // already expired.
            float life  = Math.max(0f, (e.expireAt() - now) / (float) LIFETIME_MS);
            float alphaA = Math.min(life * 4f, 1f); // 마지막 25% 구간 페이드아웃
            // Example: with 400 ms left, life is 0.2 and alphaA is 0.8, so with alpha 1 the result
            // is a = 204. While more than 500 ms remain, alphaA stays at 1.
            int   a = (int)(Math.min(alphaA, 1f) * alpha * 255f);

            // Only the alpha byte is replaced, so any alpha stored in the configured colors is
            // ignored.
            int bg   = (a << 24) | (fs.guiNotifBgColor   & 0x00FFFFFF);
            int fg   = (a << 24) | (fs.guiNotifTextColor  & 0x00FFFFFF);
            // The subtitle uses 65% of the card alpha; for example, a = 200 gives 130.
            int fgSub = ((fs.guiNotifTextColor & 0x00FFFFFF) & 0x00FFFFFF)
                              | ((int)(a * 0.65f) << 24);

            IqszRenderer.roundedRect(context, nx, ny, NOTIF_W, NOTIF_H, RADIUS, bg);

            if (e.subtitle().isEmpty()) {
                // 1줄: 전체 세로 중앙
                IqszRenderer.text(context, e.title(),
                        nx + PAD * 2f, ny + NOTIF_H / 2f, 8f, fg, 0, 1);
            } else {
                // 2줄: 타이틀 위, 서브타이틀 아래
                IqszRenderer.text(context, e.title(),
                        nx + PAD * 2f, ny + TITLE_Y, 8f, fg, 0, 1);
                IqszRenderer.text(context, e.subtitle(),
                        nx + PAD * 2f, ny + SUBTITLE_Y, 7f, fgSub, 0, 1);
            }
        }

        if (!fs.guiNotifShimmerEnabled) TextShimmer.resume();
        IqszRenderer.clearHudFont();
    }
}
