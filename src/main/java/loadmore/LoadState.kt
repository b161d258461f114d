/*
 * Four loading states, matching the four state views of the load-more footer.
 */
package loadmore

enum class LoadState {
    Complete, Loading, Fail, End
}
