package com.norradex.inforino.core;

import com.norradex.inforino.core.api.dto.RoundButton;

/** Placeholder in the home screen's service list for a service button that has nothing to show (its row is hidden). */
public class DummyButton extends RoundButton {
}
