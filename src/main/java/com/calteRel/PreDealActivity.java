/*
 * Activity with no members of its own, keeping all inherited Activity behavior.
 */
package com.calteRel;

import android.app.Activity;

public class PreDealActivity extends Activity
{
}
