// Stand-in for vansuita PickImage's IPickResult (the library is not served in a fitting version): what receives the picker's result.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}
