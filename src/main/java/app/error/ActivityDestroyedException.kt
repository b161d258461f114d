/*
 * Raised when the hosting activity is destroyed or in error.
 */
package app.error

class ActivityDestroyedException : CoCoException("activity is destroyed or in a error status check your current activity status before use coco")
