/*
 * Subclasses the list activity without adding or overriding any members, so it behaves exactly
 * like its parent.
 */
package com.obvavia.summerfest._custom;

import com.obvavia.summerfest.activities.DataListActivity;

public class CustomDataListActivity extends DataListActivity {

}
