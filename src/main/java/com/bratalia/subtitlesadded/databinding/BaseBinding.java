package com.bratalia.subtitlesadded.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the hand-written bindings: each subclass takes its views from the root view in a
 * static bind(View) and applies its variables to them in their setters.
 */
public abstract class BaseBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;
    private final List<Runnable> removals = new ArrayList<>();

    protected BaseBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** LiveData bound after this is observed with this owner. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    protected <T> void observe(LiveData<T> data, Observer<T> observer) {
        data.observe(lifecycleOwner, observer);
        removals.add(() -> data.removeObserver(observer));
    }

    /** Removes the observers this binding added and forgets the lifecycle owner. */
    public void unbind() {
        for (Runnable removal : removals) removal.run();
        removals.clear();
        lifecycleOwner = null;
    }
}
