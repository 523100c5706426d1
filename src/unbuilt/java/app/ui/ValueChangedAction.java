/*
 * Unboxes an incoming value to int and dispatches it through the ScreenViewModel's dispatcher,
 * then returns u_2.a.
 */
package app.ui;

import ce.u_2;
import pe.l_2;
import viewmodel.ScreenViewModel;

public final class ValueChangedAction implements l_2 {
    public final ColoringFragment host;
    public final ScreenViewModel state;

    public ValueChangedAction(ColoringFragment host, ScreenViewModel state) {
        this.host = host;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o) {
        int i = (int) o;
        ScreenViewModel state = this.state;
        ColoringFragment host = this.host;
        // While the host's ignoreChanges flag is set, values are dropped instead of dispatched.
        if (!(host.ignoreChanges)) {
            state.dispatcher.dispatch(i);
        }
        return u_2.a;
    }
}
