/*
 * Holds process-data works in first-in-first-out order in a linked list guarded by a read-write
 * lock. enqueue appends without a duplicate check, peek returns the head without removing it, and
 * remove deletes a given work, so callers peek, process, then remove. Membership and removal use
 * the works' equals, while hasEnqueuedWorkByTag scans for a matching unit tag.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanagerinterfaces.downloadmanager.IProcessDataWork;

import java.util.LinkedList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>
 *     collection to manage queues to process downloaded data for a Data Download Unit.
 * </p>
 */
class ProcessDataQueue {
    private static final String LOG_TAG = ProcessDataQueue.class.getSimpleName();

    /**
     * Insertion order is processing order, and the same work may appear more than once.
     */
    private LinkedList<IProcessDataWork> queue=new LinkedList<>();

    private ReadWriteLock queueRWLock= new ReentrantReadWriteLock();

    public boolean hasEnqueuedWorks(){
        boolean ret;
        try{
            queueRWLock.readLock().lock();
            ret=queue.size()>0;
        }finally{
            queueRWLock.readLock().unlock();
        }
        return ret;
    }

    public boolean hasEnqueuedWork(@NonNull IProcessDataWork work){
        boolean ret;
        try{
            queueRWLock.readLock().lock();
            ret=queue.contains(work);
        }finally{
            queueRWLock.readLock().unlock();
        }
        return ret;
    }


    public void enqueue(@NonNull IProcessDataWork work){
        try{
            queueRWLock.writeLock().lock();
            // A work added twice needs two remove calls to leave the queue.
            queue.add(work);
        }finally{
            queueRWLock.writeLock().unlock();
        }
    }

    @SuppressLint("LogNotTimber")
    public IProcessDataWork peek(){
        IProcessDataWork work=null;
        try{
            queueRWLock.readLock().lock();
            if (!queue.isEmpty()) {
                // The emptiness check guarantees this returns the head element rather than
                // signalling an empty list.
                work = queue.peek();
                if (work!=null) {
                    Logger.LogDebug(LOG_TAG, "%1$s processor peek queue (%2$s).", work.getUnitTag(),work.hasProcessor()? work.getProcessorClassName():"NONE");
                }
            }
        }finally{
            queueRWLock.readLock().unlock();
        }
        return work;
    }

    @SuppressLint("LogNotTimber")
    public boolean remove(@NonNull IProcessDataWork work){
        boolean ret;
        try {
            queueRWLock.writeLock().lock();
            // Removes only the first element equal to the work, so a duplicate added later stays
            // queued.
            ret= queue.remove(work);
            if (ret){
                Logger.LogDebug(LOG_TAG,"%1$s processor removed from queue.",work.getUnitTag());
            }else{
                Logger.LogDebug(LOG_TAG,"%1$s processor not removed, was not in queue.",work.getUnitTag());
            }
        }finally {
            queueRWLock.writeLock().unlock();
        }
        return ret;
    }

    public void clear(){
        try{
            queueRWLock.writeLock().lock();
            queue.clear();
        }finally{
            queueRWLock.writeLock().unlock();
        }
    }

    public boolean hasEnqueuedWorkByTag(String unitTag){
        try{
            queueRWLock.readLock().lock();
            // This is a linear scan. The early return still passes through finally, so the read
            // lock is released.
            for(IProcessDataWork dp : queue){
                if (StringUtilities.Equal(dp.getUnitTag(),unitTag)){
                    return true;
                }
            }
        }finally{
            queueRWLock.readLock().unlock();
        }
        return false;
    }

    public int count(){
        int ret;
        try{
            queueRWLock.readLock().lock();
            ret=queue.size();
        }finally{
            queueRWLock.readLock().unlock();
        }
        return ret;
    }
}
