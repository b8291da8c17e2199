package com.bratalia.subtitlesadded.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Base of the hand-written bindings: each subclass takes its views from the root view in a
 * static bind(View) and applies its variables to them in their setters.
 */
public abstract class BaseBinding {
    private LifecycleOwner lifecycleOwner;

    /** LiveData bound after this is observed with this owner. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    protected <T> void observe(LiveData<T> data, Observer<T> observer) {
        data.observe(lifecycleOwner, observer);
    }

    /** Forgets the lifecycle owner; LiveData removes the observers when the owner is destroyed. */
    public void unbind() {
        lifecycleOwner = null;
    }
}
