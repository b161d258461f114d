/*
 * Updates a call mark by choosing one of four cache service updates from the isEnterprise and
 * isClue flags and running it through requestWithLoading. Only a successful result is reported
 * back, by posting the id and call mark to the view model.
 */
package com.zendelia.rxk.table

public class RequestCallTagBlock(
    private val isEnterprise: Boolean,
    private val isClue: Boolean,
    private val viewModel: FieldViewModel,
    private val id: Int,
    private val callMark: Int,
    private val params: Map<String, Any>,
) {
    public suspend operator fun invoke() {
        // When both flags are true, the else branch runs updateClueCallMark, while a clue that is
        // not an enterprise goes to updateClueCallRemark.
        val result = when {
            !isEnterprise && isClue -> viewModel.requestWithLoading {
                RequestCallTagResultThree(params).invoke()
            }

            !isEnterprise && !isClue -> viewModel.requestWithLoading {
                RequestCallTagResultFour(params).invoke()
            }

            isEnterprise && !isClue -> viewModel.requestWithLoading {
                RequestCallTagResultTwo(params).invoke()
            }

            else -> viewModel.requestWithLoading {
                RequestCallTagResultOne(params).invoke()
            }
        }
        // On failure nothing is posted. id and callMark are used only in this post, so the request
        // sees them only if params holds them.
        if (result.isSuccess) {
            viewModel.callMarkResult.postValue(Pair(id, callMark))
        }
    }
}
