/*
 * Groups thin static forwarders around platform view and resource APIs: each function takes the
 * target object, makes a single call or property access on it, and returns whatever comes back. No
 * state is kept, so the calls need no set order, and @JvmStatic lets Java callers use them as
 * plain static methods on NewApiCalls.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package com.obmeren.bienso.giaothong

import android.content.res.loader.ResourcesLoader
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.snackbar.BaseTransientBottomBar.SnackbarBaseLayout
import com.google.android.material.textfield.TextInputLayout

class NewApiCalls {
    companion object {
        @JvmStatic
        fun newResourcesLoader(): ResourcesLoader {
            // Each call builds a new loader that holds no providers until the caller adds some.
            return ResourcesLoader()
        }

        @JvmStatic
        fun getRootWindowInsets(snackbarBaseLayout: SnackbarBaseLayout): WindowInsets? {
            // Null when the layout is not attached to a window.
            return snackbarBaseLayout.rootWindowInsets
        }

        @JvmStatic
        fun setDefaultFocusHighlightEnabled(navigationBarItemView: NavigationBarItemView, enabled: Boolean) {
            navigationBarItemView.defaultFocusHighlightEnabled = enabled
        }

        @JvmStatic
        fun m_2() {
        }

        @JvmStatic
        fun getAutofillId(textInputLayout: TextInputLayout): AutofillId? {
            return textInputLayout.autofillId
        }

        @JvmStatic
        fun onProvideAutofillStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, flags: Int) {
            // The nullable structure and the flags pass through unchanged, so their handling is
            // entirely the layout's own.
            textInputLayout.onProvideAutofillStructure(viewStructure, flags)
        }

        @JvmStatic
        fun onProvideAutofillVirtualStructure(textInputLayout: TextInputLayout, viewStructure: ViewStructure?, flags: Int) {
            textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
        }
    }
}
