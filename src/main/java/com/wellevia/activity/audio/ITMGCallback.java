package com.wellevia.activity.audio;

import com.gme.TMG.ITMGContext;

/** Receives the voice engine's events (GME's delegate). */
public abstract class ITMGCallback extends ITMGContext.ITMGDelegate {
}
