package app.state

interface ResultCodeProvider : BaseResultProvider {
    fun isActive(): Boolean
    /**
     * Default result code: -99 while active, otherwise -100.
     */
    override fun resultCodeFor(): Int {
        return if (isActive()) {
            -99
        } else {
            -100
        }
    }
}
