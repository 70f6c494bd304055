// Stand-in of the Bukkit server's scheduler (20 ticks a second), for this project's build and tests.
package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * tick() runs on the server's main thread: due sync tasks run there, due async ones go to a pool.
 */
final class StandInScheduler implements BukkitScheduler {

	private final class Task implements BukkitTask {

		private final int id = StandInScheduler.this.ids.incrementAndGet();
		private final Plugin owner;
		private final Runnable runnable;
		private final boolean sync;
		private final long period;
		private long nextRun;

		private Task(final Plugin owner, final Runnable runnable, final boolean sync, final long delay, final long period) {
			this.owner = owner;
			this.runnable = runnable;
			this.sync = sync;
			this.period = period;
			this.nextRun = StandInScheduler.this.currentTick + delay;
		}

		@Override
		public int getTaskId() {
			return this.id;
		}

		private void run() {
			try {
				this.runnable.run();
			} catch (final Throwable ex) {
				StandInScheduler.this.server.getLogger().log(Level.WARNING, "Task #" + this.id + " for " + this.owner.getDescription().getFullName() + " generated an exception", ex);
			}
		}
	}

	private final StandInServer server;
	private final AtomicInteger ids = new AtomicInteger();
	private final AtomicInteger running = new AtomicInteger();
	private final List<Task> tasks = new ArrayList<Task>();
	private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
		final Thread thread = new Thread(runnable, "Craft Scheduler Thread");
		thread.setDaemon(true);
		return thread;
	});
	private long currentTick;

	StandInScheduler(final StandInServer server) {
		this.server = server;
	}

	void tick() {
		final List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			this.currentTick++;
			for (final Iterator<Task> it = this.tasks.iterator(); it.hasNext();) {
				final Task task = it.next();
				if (task.nextRun > this.currentTick) {
					continue;
				}
				due.add(task);
				if (task.period > 0) {
					task.nextRun = this.currentTick + task.period;
				} else {
					it.remove();
				}
			}
		}
		for (final Task task : due) {
			if (task.sync) {
				task.run();
			} else {
				this.running.incrementAndGet();
				this.pool.execute(() -> {
					try {
						task.run();
					} finally {
						this.running.decrementAndGet();
					}
				});
			}
		}
	}

	/**
	 * @return whether no task that runs once is waiting and no async task is running
	 */
	synchronized boolean isIdle() {
		for (final Task task : this.tasks) {
			if (task.period <= 0) {
				return false;
			}
		}
		return this.running.get() == 0;
	}

	void shutdown() {
		synchronized (this) {
			this.tasks.clear();
		}
		this.pool.shutdown();
	}

	@Override
	public synchronized void cancelTask(final int taskId) {
		for (final Iterator<Task> it = this.tasks.iterator(); it.hasNext();) {
			if (it.next().id == taskId) {
				it.remove();
			}
		}
	}

	synchronized void cancelTasks(final Plugin plugin) {
		for (final Iterator<Task> it = this.tasks.iterator(); it.hasNext();) {
			if (it.next().owner == plugin) {
				it.remove();
			}
		}
	}

	@Override
	public BukkitTask runTask(final Plugin plugin, final Runnable task) {
		return this.runTaskLater(plugin, task, 0L);
	}

	@Override
	public BukkitTask runTaskAsynchronously(final Plugin plugin, final Runnable task) {
		return this.runTaskLaterAsynchronously(plugin, task, 0L);
	}

	@Override
	public BukkitTask runTaskLater(final Plugin plugin, final Runnable task, final long delay) {
		return this.runTaskTimer(plugin, task, delay, -1L);
	}

	@Override
	public BukkitTask runTaskLaterAsynchronously(final Plugin plugin, final Runnable task, final long delay) {
		return this.runTaskTimerAsynchronously(plugin, task, delay, -1L);
	}

	@Override
	public BukkitTask runTaskTimer(final Plugin plugin, final Runnable task, final long delay, final long period) {
		return this.schedule(plugin, task, true, delay, period);
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(final Plugin plugin, final Runnable task, final long delay, final long period) {
		return this.schedule(plugin, task, false, delay, period);
	}

	private synchronized BukkitTask schedule(final Plugin plugin, final Runnable runnable, final boolean sync, final long delay, long period) {
		if (plugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		if (runnable == null) {
			throw new IllegalArgumentException("Task cannot be null");
		}
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException for a disabled plugin, while this stub
			// throws IllegalStateException.
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		if (period == 0L) {
			period = 1L;
		}
		final Task task = new Task(plugin, runnable, sync, Math.max(delay, 0L), period);
		this.tasks.add(task);
		return task;
	}
}
