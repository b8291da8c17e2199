package com.bratalia.subtitlesadded.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.bratalia.base.BaseActivity;
import com.bratalia.base.BaseApp;
import com.bratalia.base.BaseViewModel;
import com.bratalia.subtitlesadded.databinding.BaseBinding;
import com.bratalia.subtitlesadded.viewmodel.AppViewModel;
import com.dalnolin.mediakit.reflect.ViewModelClasses;
import com.dalnolin.mediakit.util.DialogHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An activity with a view model VM and a binding DB, both taken from its type arguments; the
 * binding class DB has a static bind(View) for the layout's root view.
 */
public abstract class AppBaseMVVMActivity<VM extends BaseViewModel, DB extends BaseBinding> extends BaseActivity {
    protected DB mDatabind;
    private VM mViewModel;
    private AppViewModel mAppViewModel;
    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private final BindingHolder mBindingHolder = new BindingHolder();

    @Override
    protected void setContentLayout() {
        setContentView(getLayoutId());
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mDatabind = createBinding(root);
        mDatabind.setLifecycleOwner(this);
        mViewModel = new ViewModelProvider(this).get(ViewModelClasses.<VM>getViewModelClass(this));
        mAppViewModel = new ViewModelProvider((BaseApp) getApplication()).get(AppViewModel.class);
    }

    /** Calls bind(root) on DB, the second type argument of this class as the subclass gives it. */
    @SuppressWarnings("unchecked")
    private DB createBinding(View root) {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == AppBaseMVVMActivity.class)) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1];
        try {
            return (DB) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no bind(View) on " + bindingClass.getName(), e);
        }
    }

    public DB getBinding() {
        return mDatabind;
    }

    public VM getViewModel() {
        return mViewModel;
    }

    public AppViewModel getAppViewModel() {
        return mAppViewModel;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public BindingHolder getBindingHolder() {
        return mBindingHolder;
    }

    /** The progress dialog this activity shows through DialogHelper. */
    public static final class ProgressHelper {
        public void release() {
            DialogHelper.INSTANCE.dismissDialog();
        }
    }

    /** Holds the activity's binding; release() unbinds it and drops it. */
    public final class BindingHolder {
        public void release() {
            if (mDatabind != null) mDatabind.unbind();
            mDatabind = null;
        }
    }
}
