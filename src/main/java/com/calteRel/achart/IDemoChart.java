/*
 * Lets each chart entry supply a name, a description and an Intent built from a Context.
 */
package com.calteRel.achart;

import android.content.Context;
import android.content.Intent;

public interface IDemoChart {
  public String NAME = "name";
  public String DESC = "desc";

  public String getName();

  public String getDesc();

  public Intent execute(Context context);

}
