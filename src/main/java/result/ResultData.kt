package result

import java.io.File

/**
 * Result of a file job such as compressing a picked file: the output file, or null when there is
 * none.
 */
class ResultData(val file: File?)
