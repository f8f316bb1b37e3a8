// Stand-in for the chat UI library's Glide module, written from this app's calls: Glide's own
// annotation processor generates com.hyphenate.easeui.GlideApp (GlideApp.with(...)) from this
// AppGlideModule.
package com.hyphenate.easeui;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class EaseGlideModule extends AppGlideModule {
}
