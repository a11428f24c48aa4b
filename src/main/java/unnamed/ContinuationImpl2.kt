/*
 * Runs a lambda body: invokeSuspend passes the incoming result to rb1.z, sets started and returns
 * v11.a, while invoke ignores the receiver's state, building a new instance with arity 1 and
 * running it once with v11.a.
 */
package unnamed

class ContinuationImpl2(arity: Int, completion: hl) : cx0(arity, completion), ny {
    @JvmField
    var started = false

    override fun invokeSuspend(`$result`: Any?): Any? = when {
        !started -> {
            rb1.z(`$result`)
            started = true
            v11.a
        }
        started -> {
            rb1.z(`$result`)
            v11.a
        }
        else -> {
            be.l("call to 'resume' before 'invoke' with coroutine")
            null
        }
    }

    override fun invoke(completion: Any?): Any? {
        val lambda = ContinuationImpl2(1, completion as hl)
        val unit = v11.a
        lambda.invokeSuspend(unit)
        return unit
    }
}
