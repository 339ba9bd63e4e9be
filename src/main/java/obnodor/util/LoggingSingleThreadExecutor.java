package obnodor.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor de uma única thread (tarefas em ordem de chegada) que registra no log as exceções das tarefas,
 * inclusive as guardadas nos Futures dos SwingWorkers, e segue executando as próximas.
 */
public class LoggingSingleThreadExecutor extends ThreadPoolExecutor {

	public LoggingSingleThreadExecutor() {
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
			try {
				((Future<?>) r).get();
			} catch (CancellationException e) {
				t = e;
			} catch (ExecutionException e) {
				t = e.getCause();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (t != null) {
			Util.logger(LoggingSingleThreadExecutor.class, t);
		}
	}
}
