package net.quavetec.networkcore.core.util;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import net.quavetec.networkcore.core.server.IServer;
import net.quavetec.networkcore.core.server.ServerFactory;
import net.quavetec.networkcore.core.server.ServerManager;
import net.quavetec.networkcore.spigot.NetworkSpigot;

/**
 * Stores each record of the server's log as a log of the local server. Records are stored on a
 * thread of their own, so logging never waits for the database; nothing is stored before the
 * local server is registered. Failures go to the ErrorManager (standard error), never back
 * through the loggers, which would call this handler again.
 */
public class LogHandler extends Handler {

    private final NetworkSpigot plugin;

    private volatile Thread worker;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        this.worker = new Thread(runnable, "NetworkCore log handler");
        this.worker.setDaemon(true);
        return this.worker;
    });

    public LogHandler(NetworkSpigot plugin) {
        this.plugin = plugin;
        this.setFormatter(new SimpleFormatter());
    }

    @Override
    public void publish(LogRecord record) {
        // Records logged while a record is stored would feed back into this handler.
        if (Thread.currentThread() == this.worker || !isLoggable(record)) {
            return;
        }
        try {
            ServerManager serverManager = this.plugin.getServerManager();
            IServer server = serverManager == null ? null : serverManager.getLocalServer();
            if (server == null || server.getServerID() == null) {
                return;
            }
            String message = getFormatter().formatMessage(record);
            this.executor.execute(() -> {
                try {
                    serverManager.createLog(ServerFactory.createLog(null, server.getServerID(), new Date(record.getMillis()),
                            record.getLevel(), message));
                } catch (Exception e) {
                    reportError("Failed to store a log line", e, ErrorManager.WRITE_FAILURE);
                }
            });
        } catch (Exception e) {
            reportError("Failed to queue a log line", e, ErrorManager.GENERIC_FAILURE);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
        this.executor.shutdown();
        // Waits a bounded time for the records already queued, so they are stored before the DAO
        // is destroyed.
        try {
            this.executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
