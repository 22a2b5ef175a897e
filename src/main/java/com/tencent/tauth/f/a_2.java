/*
 * Single-method callback taking a result intent and a cached bundle, implemented by
 * AuthActionHandler.
 */
package com.tencent.tauth.f;

import android.content.Intent;
import android.os.Bundle;

public interface a_2 {
	void a(Intent data, Bundle cached);
}
