package app.state

interface ResultCodeProvider : BaseResultProvider {
    fun isActive(): Boolean
    /**
     * Default item type: -99 while active, otherwise -100.
     */
    override val itemType: Int get() {
        return if (isActive()) {
            -99
        } else {
            -100
        }
    }
}
