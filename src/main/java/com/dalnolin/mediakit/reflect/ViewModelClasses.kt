/*
 * Finds by reflection the ViewModel class that a generic owner is declared with.
 */
package com.dalnolin.mediakit.reflect

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

object ViewModelClasses {
    /** The ViewModel type argument of the owner's nearest generic superclass. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <VM : ViewModel> getViewModelClass(owner: Any): Class<VM> {
        var type = owner.javaClass.genericSuperclass
        // Climbs the superclass chain and checks each parameterized level for a concrete ViewModel
        // class argument. For example, BaseVmFragment<CountingViewModel> yields CountingViewModel.
        // Type variables are skipped, and reaching the end of the chain throws.
        while (type != null) {
            if (type is ParameterizedType) {
                type.actualTypeArguments.firstOrNull { it is Class<*> && ViewModel::class.java.isAssignableFrom(it) }
                    ?.let { return it as Class<VM> }
                type = (type.rawType as Class<*>).genericSuperclass
            } else {
                type = (type as Class<*>).genericSuperclass
            }
        }
        throw IllegalArgumentException("no ViewModel type argument on ${owner.javaClass.name}")
    }
}
