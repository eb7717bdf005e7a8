package com.lorrotro.iqszclient.registry;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;
import com.lorrotro.iqszclient.premium.PremiumListForTest;
import com.lorrotro.iqszclient.role.RoleSystem;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import worker.WorkerStandIn;

/** Player ids, roles and passwords against the worker stand-in (-Diqsz.workerUrl / workerKey). */
class WorkerClientsTest {
    @TempDir static Path gameDir;
    static WorkerStandIn worker;

    @BeforeAll
    static void startWorker() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        worker = WorkerStandIn.start("test-key");
        // Before anything loads RoleSystem, which reads the URL once.
        System.setProperty("iqsz.workerUrl", worker.url());
        System.setProperty("iqsz.workerKey", "test-key");
    }

    @AfterAll
    static void stopWorker() { worker.stop(); }

    @Test
    void aNewPlayerGetsAnIdThatIsKeptAndNotGivenTwice() throws Exception {
        // The worker already holds this player; the map checks below prove the entry stays
        // untouched.
        worker.putPlayer("Old", "111111");
        PlayerIdStore store = PlayerIdStore.getInstance();

        // reset drops the stored id, so checkAndRegister has to ask the worker again.
        store.reset();
        GlobalPlayerRegistry.checkAndRegister("Alice");
        await(() -> worker.notifications().size() == 1);
        String alice = store.getId();
        assertEquals(Map.of("Old", "111111", "Alice", alice), worker.players());

        store.reset();                                   // next run
        GlobalPlayerRegistry.checkAndRegister("Alice");
        // With the same name the same id comes back, and the list check at the end proves no
        // second notification was sent.
        await(store::hasId);
        assertEquals(alice, store.getId());

        store.reset();
        GlobalPlayerRegistry.checkAndRegister("Bob");
        // Waits for both the entry and the second notification before reading the id.
        await(() -> worker.players().containsKey("Bob") && worker.notifications().size() >= 2);
        String bob = store.getId();
        assertNotEquals(alice, bob);
        assertEquals(Map.of("Old", "111111", "Alice", alice, "Bob", bob), worker.players());
        assertEquals(List.of("Alice " + alice, "Bob " + bob),
                worker.notifications().stream().map(n -> n[0] + " " + n[1]).toList());
    }

    @Test
    void anUnreachableWorkerGivesNoId() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes it at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closedPort = s.getLocalPort(); }
        PlayerIdStore store = PlayerIdStore.getInstance();
        store.reset();
        System.setProperty("iqsz.workerUrl", "http://127.0.0.1:" + closedPort);
        try {
            GlobalPlayerRegistry.checkAndRegister("Carol");
            // The id is ID_LOADING while the request is out; a failed request leaves it empty.
            await(() -> !store.getId().equals(PlayerIdStore.ID_LOADING));
        } finally {
            // Restored in finally so that later tests reach the worker whatever the order.
            System.setProperty("iqsz.workerUrl", worker.url());
        }
        assertEquals("", store.getId());
    }

    @Test
    void theRoleTheWorkerServesIsTheLabelShown() throws Exception {
        worker.putRole("Dana", "Developer");
        CountDownLatch done = new CountDownLatch(1);
        RoleSystem.getInstance().forceRefresh(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("Developer", PlayerIdentity.getGistRoleLabel("Dana"));
    }

    @Test
    void aCreatedPasswordUnlocksTheNextSessionAndWrongOnesUseUpTheAttempts() throws Exception {
        // Puts the name on the fetched premium list, which isPremium reads.
        PremiumListForTest.set("Pia_Premium");
        String pia = "Pia_Premium";
        assertTrue(PlayerIdentity.isPremium(pia));
        worker.putPassword("Other", "theirs");

        startSession(pia);
        assertEquals(PasswordScreenMode.CREATE, PasswordSystem.getRequiredMode(pia));
        PasswordSystem.createPassword(pia, "hunter2").get(10, TimeUnit.SECONDS);
        assertEquals(Map.of("Other", "theirs", pia, "hunter2"), worker.passwords());

        startSession(pia);
        assertEquals(PasswordScreenMode.ENTER, PasswordSystem.getRequiredMode(pia));
        assertTrue(PasswordSystem.verifyPassword(pia, "hunter2"));
        assertEquals(PasswordScreenMode.NONE, PasswordSystem.getRequiredMode(pia));

        startSession(pia);
        // After two wrong passwords in one session the mode is still ENTER. The third, even an
        // empty one, gives EXHAUSTED. Case matters.
        assertFalse(PasswordSystem.verifyPassword(pia, "hunter3"));
        assertFalse(PasswordSystem.verifyPassword(pia, "Hunter2"));
        assertEquals(PasswordScreenMode.ENTER, PasswordSystem.getRequiredMode(pia));
        assertFalse(PasswordSystem.verifyPassword(pia, ""));
        assertEquals(PasswordScreenMode.EXHAUSTED, PasswordSystem.getRequiredMode(pia));
    }

    static void startSession(String name) throws InterruptedException {
        // Clears the session state before the player's password is fetched anew.
        PasswordSystem.resetSession();
        PasswordSystem.checkPlayer(name);
        await(PasswordStore.getInstance()::isFetched);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) fail("timed out");
            Thread.sleep(20);
        }
    }
}
