package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the time-ordered stamps of a day into sequences of at most stampsPerCell stamps: an
 * entry opens a new sequence, an exit closes the current one.
 */
public class HRStampsSequenceCalculator<T extends HRStampsSequenceCalculator.SequenceStamp> {

  public interface SequenceStamp {
    IHRStamp.Direction getDirection();
  }

  private final int stampsPerCell;
  private final List<T> stamps = new ArrayList<>();

  public HRStampsSequenceCalculator(int stampsPerCell) {
    this.stampsPerCell = stampsPerCell;
  }

  public void resetStamps() { stamps.clear(); }

  public void addAllStamps(List<T> newStamps) { stamps.addAll(newStamps); }

  public List<ArrayList<T>> getSequences() {
    List<ArrayList<T>> sequences = new ArrayList<>();
    ArrayList<T> current = null;
    for (T stamp : stamps) {
      if (current == null || current.size() >= stampsPerCell || (stamp.getDirection() == IHRStamp.Direction.Enter && !current.isEmpty())) {
        current = new ArrayList<>();
        sequences.add(current);
      }
      current.add(stamp);
      if (stamp.getDirection() == IHRStamp.Direction.Exit)
        current = null;
    }
    return sequences;
  }
}
