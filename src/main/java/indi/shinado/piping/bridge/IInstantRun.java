/*
 * Two calls: one refreshes the instant runs, one returns the InstantEntity list.
 */
package indi.shinado.piping.bridge;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

import java.util.ArrayList;

public interface IInstantRun {

    void updateInstantRuns();

    ArrayList<InstantEntity> getInstantRunnable();
}
