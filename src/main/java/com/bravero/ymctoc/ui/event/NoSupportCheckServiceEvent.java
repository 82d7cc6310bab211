/*
 * Carries no fields, so receivers act on the event type alone.
 */
package com.bravero.ymctoc.ui.event;

public class NoSupportCheckServiceEvent {
    // 资产没有选择支持鉴定
}
