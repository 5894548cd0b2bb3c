/*
 * Narrows LogicFunc to a page logic context and adds no members.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicFunc

abstract class BNLogicFunc<C : PageLogicContext>(context: C) : LogicFunc<C>(context)
