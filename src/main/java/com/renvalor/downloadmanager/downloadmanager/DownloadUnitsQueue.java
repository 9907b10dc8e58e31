/*
 * Keeps pending download units keyed by their tag, each stored with a priority and an enqueue
 * sequence number, behind one read-write lock that every public method takes. enqueue adds a unit
 * only when no entry with the same tag exists and, for units synchronized with a processor, only
 * when DownloadManager reports no queued processor for that tag. A repeated enqueue can only raise
 * the priority of the existing entry. peek returns the best entry without removing it, so callers
 * must call remove once the unit is handled. pulldown demotes every REALTIME entry to LOW.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.annotation.SuppressLint;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>
 *     class used as simple collection to store downloads units queue.
 * </p>
 */
class DownloadUnitsQueue {
    private static final String LOG_TAG= DownloadUnitsQueue.class.getSimpleName();

    /**
     * Keyed by unit tag, so there is at most one entry per tag.
     */
    private HashMap<String,QueueItem> queue= new HashMap<>();

    /**
     * Gives each new entry its enqueue order, which peek uses to break ties between entries of
     * equal priority.
     */
    private AtomicInteger sequencer = new AtomicInteger();

    private ReadWriteLock queueReadWriteLock= new ReentrantReadWriteLock();

    /**
     * Each call consumes one sequence number, so an entry built later sorts after earlier entries
     * of the same priority.
     */
    private QueueItem factoryQueueItem(IDownloadUnit unit,@DownloadQueuePriority int priority){
        return new QueueItem( unit, priority,sequencer.getAndIncrement());
    }

    @SuppressLint("LogNotTimber")
    public boolean enqueue(@NonNull IDownloadUnit unit,@DownloadQueuePriority int priority){
        boolean ret;
        try {
            // The write lock covers both the duplicate check and the put, so two concurrent
            // enqueues of one tag cannot both insert.
            queueReadWriteLock.writeLock().lock();
            if (queue.containsKey(unit.getTag())) {
                QueueItem queued;
                queued = queue.get(unit.getTag());
                // Smaller numbers mean higher priority. For example, an entry queued at LOW (9)
                // that is enqueued again at HIGH (5) fails 9 <= 5 and is raised to 5, while
                // keeping its original sequence.
                if (queued.getPriority() <= priority) {
                    Logger.LogDebug(LOG_TAG, "%1$s unit already enqueued with same or higher priority %2$s.", unit.getTag(), priority_desc(priority));
                } else {
                    queued.setPriority(priority);
                    Logger.LogDebug(LOG_TAG, "%1$s unit already enqueued with lower priority, priority raised to %2$s.", unit.getTag(), priority_desc(priority));
                }
                // false tells the caller nothing new was queued, even when the priority was
                // raised.
                ret = false;
            }else if (unit.isSynchronizedWithProcessor() && DownloadManager.get().hasEnqueuedProcessorByTag(unit.getTag())){
                Logger.LogDebug(LOG_TAG,"%1$s unit has almost one related processor still in queue.",unit.getTag());
                ret=false;
            }else{
                queue.put(unit.getTag(), factoryQueueItem(unit,priority));
                ret=true;
            }
        }finally {
            queueReadWriteLock.writeLock().unlock();
        }
        return ret;
    }

    /**
     * <p>
     *     downgrades all enqueued download units from REALTIME to LOW priority.
     * </p>
     */
    public void pulldown(){
        try{
            queueReadWriteLock.writeLock().lock();
            for(QueueItem qi : queue.values()){
                // HIGH entries are left alone, and the sequence numbers are unchanged, so enqueue
                // order within LOW is kept.
                if (qi.getPriority()==PRIORITY_REALTIME){
                    qi.setPriority(PRIORITY_LOW);
                }
            }
        }finally{
            queueReadWriteLock.writeLock().unlock();
        }
    }

    public IDownloadUnit peek(){
        IDownloadUnit du=null;
        try {
            // A read lock is enough because the sort runs on a copied list and never modifies the
            // map.
            queueReadWriteLock.readLock().lock();
            if (!queue.isEmpty()) {
                List<QueueItem> items= new ArrayList<>(queue.values());
                Collections.sort(items, new Comparator<QueueItem>() {
                    @Override
                    public int compare(QueueItem o1, QueueItem o2) {
                        // For example, given entries (HIGH, seq 3), (REALTIME, seq 7) and
                        // (REALTIME, seq 2), the comparison 1 - 5 is negative, so REALTIME entries
                        // come first, and seq 2 precedes 7, so the REALTIME entry with seq 2 is
                        // returned.
                        int ret= o1.getPriority()-o2.getPriority();
                        if (ret==0){ //same priority
                            ret = o1.getSequence() - o2.getSequence(); //sorted by enqueue order
                                                                       // inside the same priority group
                        }
                        return ret;
                    }
                });
                QueueItem qi= items.get(0);
                Logger.LogDebug(LOG_TAG,"%1$s unit peek queue at priority %2$s sequence %3$d.",qi.getUnit().getTag(),priority_desc(qi.getPriority()),qi.getSequence());
                du=qi.getUnit();
            }
        }finally {
            queueReadWriteLock.readLock().unlock();
        }
        // Returns null when the queue is empty, and the returned unit stays queued.
        return du;
    }


    @SuppressLint("LogNotTimber")
    public boolean remove(@NonNull IDownloadUnit unit){
        boolean ret;
        try {
            queueReadWriteLock.writeLock().lock();
            // Removal matches by tag only, so any unit carrying the same tag removes the queued
            // entry.
            ret = queue.remove(unit.getTag())!=null;
            if (ret){
                Logger.LogDebug(LOG_TAG,"%1$s unit removed from queue.",unit.getTag());
            }else{
                Logger.LogDebug(LOG_TAG,"%1$s unit not removed, was not in queue.",unit.getTag());
            }
        }finally{
            queueReadWriteLock.writeLock().unlock();
        }
        return ret;
    }

    public boolean hasEnqueuedUnits(){
        boolean ret;
        try {
            queueReadWriteLock.readLock().lock();
            ret=!queue.isEmpty();
        }finally {
            queueReadWriteLock.readLock().unlock();
        }
        return ret;
    }

    public boolean hasEnqueuedUnit(@NonNull IDownloadUnit unit){
        return hasEnqueuedUnitByTag(unit.getTag());
    }

    public boolean hasEnqueuedUnitByTag(String unitTag){
        boolean ret;
        try {
            queueReadWriteLock.readLock().lock();
            ret = queue.containsKey(unitTag);
        }finally {
            queueReadWriteLock.readLock().unlock();
        }
        return ret;
    }

    public void clear(){
        try{
            queueReadWriteLock.writeLock().lock();
            queue.clear();
        }finally{
            queueReadWriteLock.writeLock().unlock();
        }
    }

    public int count(){
        int ret;
        try {
            queueReadWriteLock.readLock().lock();
            ret = queue.size();
        }finally{
            queueReadWriteLock.readLock().unlock();
        }
        return ret;
    }

    /**
     * Source retention means only lint checks the allowed values, and any int is accepted at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PRIORITY_LOW, PRIORITY_HIGH, PRIORITY_REALTIME})
    public @interface DownloadQueuePriority {
    }

    // descrizione esplicativa del significato della priorità in coda download
    private static String priority_desc(int priority){
        // Values other than the three constants yield an empty description in log messages.
        switch(priority){
            case PRIORITY_REALTIME: return "REALTIME";
            case PRIORITY_HIGH: return "HIGH";
            case PRIORITY_LOW: return "LOW";
            default: return "";
        }
    }


    /**
     * The unit and sequence are fixed at construction, while priority changes through enqueue and
     * pulldown, always under the outer write lock.
     */
    private class QueueItem {

        private IDownloadUnit unit;
        private int priority;
        private int sequence;

        public QueueItem(IDownloadUnit unit,int priority,int sequence) {
            this.unit=unit;
            this.priority=priority;
            this.sequence=sequence;
        }

        public IDownloadUnit getUnit() {
            return unit;
        }
        public int getPriority() {
            return priority;
        }
        public void setPriority(int priority) {
            this.priority = priority;
        }
        public int getSequence() {
            return sequence;
        }

    }

    /**
     * A lower value is served earlier by peek.
     */
    public static final int PRIORITY_REALTIME = 1;
    public static final int PRIORITY_HIGH = 5;
    public static final int PRIORITY_LOW = 9;

}
