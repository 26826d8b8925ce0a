/*
 * A Stage subtype that adds no state or behavior; CustomerPhaseInfo uses it as the element type of
 * its phase-reason list.
 */
package com.sytenix.clink.model;

public class StageFailureReason extends Stage {
    public StageFailureReason() {
        super();
    }
}
