/*
 * Starts the JavaFX toolkit once when the class loads, and call runs a Callable on the FX thread
 * while the test thread blocks for its result.
 */
package fei;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once and runs test code on its thread.
 */
public class Fx {
    static {
        Platform.startup(() -> { });
        // Keeps the toolkit running after tests hide every window.
        Platform.setImplicitExit(false);
    }

    public static <T> T call(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // A failure in the work comes back wrapped in ExecutionException, and waits over two
        // minutes end in TimeoutException.
        return result.get(2, TimeUnit.MINUTES);
    }
}
