package app.toggle

/**
 * List item base that can be switched off. isEnabled starts as true.
 */
abstract class ToggleState : MultiItemEntity() {
    /**
     * 是否可用
     */
    var isEnabled = true
}
