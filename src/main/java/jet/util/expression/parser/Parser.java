/*
 * Builds a syntax tree rooted at Start from the lexer's tokens with a table-driven LR parse. parse
 * looks up the top state and the lookahead's index in actionTable. It then shifts the token,
 * reduces by one of six grammar rules through a reduce method and gotoTable, accepts and returns
 * Start, or throws ParserException with a message chosen through errorMessageIndex. The stack is a
 * list iterator whose cursor marks the top; only push, state and nodeList move it, and each
 * reduction pops its symbols before goTo reads the exposed state. Tokens indexed -1 are skipped
 * and recorded in ignoredTokens.
 */
package jet.util.expression.parser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.Lexer;
import jet.util.expression.analysis.Analysis;
import jet.util.expression.analysis.AnalysisAdapter;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.EOF;
import jet.util.expression.node.PExp;
import jet.util.expression.node.PFactor;
import jet.util.expression.node.PTerm;
import jet.util.expression.node.Start;
import jet.util.expression.node.Switchable;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

public class Parser
{
    /**
     * Receives, for each significant token, the tokens skipped directly before it.
     */
    public final Analysis ignoredTokens = new AnalysisAdapter();

    protected ArrayList nodeList;

    private final Lexer lexer;
    /**
     * Parse stack of State entries: those left of the cursor are live, and those right of it are
     * left over from reductions and reused by push.
     */
    private final ListIterator stack = new LinkedList().listIterator();
    private int last_pos;
    private Token last_token;
    private final TokenIndex converter = new TokenIndex();
    /**
     * Reused on each step: action[0] is SHIFT, REDUCE, ACCEPT or ERROR, and action[1] is its
     * target state, rule number or error row.
     */
    private final int[] action = new int[2];

    private final static int SHIFT = 0;
    private final static int REDUCE = 1;
    private final static int ACCEPT = 2;
    private final static int ERROR = 3;

    public Parser(Lexer lexer)
    {
        this.lexer = lexer;
    }

    protected void filter() throws ParserException, LexerException
    {
        // Do nothing
    }

    /**
     * With the cursor at the end, a new State is added and the cursor stays after it; otherwise
     * the stale entry just past the cursor is overwritten, so each push after a reduction reuses
     * an entry. filter runs only for pushes not marked synthesized, so the initial push skips it.
     */
    private void push(int state, ArrayList nodeList, boolean synthesized) throws ParserException, LexerException
    {
        this.nodeList = nodeList;

        if(!synthesized)
        {
            filter();
        }

        if(!this.stack.hasNext())
        {
            this.stack.add(new State(state, this.nodeList));
            return;
        }

        State s = (State) this.stack.next();
        s.state = state;
        s.nodeList = this.nodeList;
    }

    /**
     * Entries from position 1 onward are sorted by state and searched for the state now on top.
     * For example, reducing to index 0 with state 1 on top gives 6, and with any other state gives
     * 3. The rule's symbols must be popped first, or the wrong state is searched.
     */
    private int goTo(int index)
    {
        int state = state();
        int low = 1;
        int high = gotoTable[index].length - 1;
        int value = gotoTable[index][0][1];

        while(low <= high)
        {
            int middle = (low + high) / 2;

            if(state < gotoTable[index][middle][0])
            {
                high = middle - 1;
            }
            else if(state > gotoTable[index][middle][0])
            {
                low = middle + 1;
            }
            else
            {
                value = gotoTable[index][middle][1];
                break;
            }
        }

        return value;
    }

    /**
     * Peeks at the top state: previous steps onto it and next restores the cursor.
     */
    private int state()
    {
        State s = (State) this.stack.previous();
        this.stack.next();
        return s.state;
    }

    /**
     * Pops the top entry by moving the cursor back once and returns its node list; the entry stays
     * in the LinkedList for push to reuse.
     */
    private ArrayList nodeList()
    {
        State s = (State) this.stack.previous();
        return s.nodeList;
    }

    /**
     * If the TokenIndex visitor sets nothing, the reset value -1 remains, which parse treats as a
     * token to skip.
     */
    private int index(Switchable token) throws ConditionException
    {
        this.converter.index = -1;
        token.apply(this.converter);
        return this.converter.index;
    }

    /**
     * Example from the tables: in state 0, index 2 shifts to state 2, index 3 to 7, and index 2 to
     * 11. State 11 reduces rule 5 to a term, and goTo(2) from state 0 gives 5; rule 3 then yields
     * a factor and state 4. With any lookahead but index 4, rule 1 yields an exp and state 3,
     * where index 6 accepts.
     */
    public Start parse() throws ParserException, LexerException, ConditionException
    {
        /* Start the parser with initial state */
        push(0, null, true);

        // Created only when a skipped token appears and reset after hand-off, so each token gets
        // just the tokens directly before it.
        List<Token> ignore = null;

        while(true)
        {
        	/* STEP 1 - IGNORE TOKENS */
            while(index(this.lexer.peek()) == -1)
            {
            	if(ignore == null)
            	{
            		ignore = new LinkedList<Token>();
            	}

                ignore.add(this.lexer.next());
            }

            if(ignore != null)
            {
                this.ignoredTokens.setIn(this.lexer.peek(), ignore);
                ignore = null;
            }

            // Saved before the lookup so an error reports the lookahead that caused it.
            this.last_pos = this.lexer.peek().getPos();
            this.last_token = this.lexer.peek();

            /* STEP 2 - PARSE */

            int index = index(this.lexer.peek());
            // When the lookahead's index matches no later entry, this first entry's action stands;
            // the search works because the later entries are sorted by index. Every such fallback
            // in the table below is either a reduction or an error whose argument is its own
            // state.
            this.action[0] = actionTable[state()][0][1];
            this.action[1] = actionTable[state()][0][2];

            int low = 1;
            int high = actionTable[state()].length - 1;

            while(low <= high)
            {
                int middle = (low + high) / 2;

                if(index < actionTable[state()][middle][0])
                {
                    high = middle - 1;
                }
                else if(index > actionTable[state()][middle][0])
                {
                    low = middle + 1;
                }
                else
                {
                    this.action[0] = actionTable[state()][middle][1];
                    this.action[1] = actionTable[state()][middle][2];
                    break;
                }
            }

            switch(this.action[0])
            {
                case SHIFT:
                {
                    ArrayList list = new ArrayList();
                    list.add(this.lexer.next());
                    push(this.action[1], list, false);
                }
                break;

                case REDUCE:
                    // Rules 0, 2, 4 and 5 pop three entries, and rules 1 and 3 pop one; goTo then
                    // reads the state exposed below them.
                    switch(this.action[1])
                    {
                        case 0: /* exp: exp '|' factor */
                        {
                            ArrayList list = reduceOrLogicExp();
                            int goTo = goTo(0);
                            push(goTo, list, false);
                        }
                        break;

                        case 1: /* exp: factor */
                        {
                            ArrayList list = reduceFactorExp();
                            int goTo = goTo(0);
                            push(goTo, list, false);
                        }
                        break;

                        case 2: /* factor: factor '&' term */
                        {
                            ArrayList list = reduceAndLogicFactor();
                            int goTo = goTo(1);
                            push(goTo, list, false);
                        }
                        break;

                        case 3: /* factor: term */
                        {
                            ArrayList list = reduceTermFactor();
                            int goTo = goTo(1);
                            push(goTo, list, false);
                        }
                        break;

                        case 4: /* term: '(' exp ')' */
                        {
                            ArrayList list = reduceExpTerm();
                            int goTo = goTo(2);
                            push(goTo, list, false);
                        }
                        break;

                        case 5: /* term: operand op operand */
                        {
                            ArrayList list = reduceConditionTerm();
                            int goTo = goTo(2);
                            push(goTo, list, false);
                        }
                        break;
                    }
                break;

                case ACCEPT:
                {
                    // Consumes the lookahead and takes the single node on top of the stack as the
                    // finished expression.
                    EOF node1 = (EOF) this.lexer.next();
                    PExp node0 = (PExp) nodeList().get(0);
                    Start newStartNode = new Start(node0, node1);
                    return newStartNode;
                }

                case ERROR:
                    // The argument is a state, which errorMessageIndex maps to a message; e.g.
                    // state 3 maps to entry 2, which lists '|' and EOF.
                    throw new ParserException(this.last_token, "Element[" + this.last_pos + "] " + errorMessages[errorMessageIndex[this.action[1]]]);
            }
        }
    }

    /**
     * Pops in reverse of the rule: nodeList1 gets the rightmost factor, nodeList2 the operator
     * token, and the third pop the leftmost exp. reduceAndLogicFactor, reduceExpTerm and
     * reduceConditionTerm follow the same order.
     */
    ArrayList reduceOrLogicExp(){
        ArrayList list = new ArrayList();
        ArrayList nodeList1 = nodeList();
        ArrayList nodeList2 = nodeList();
        PExp node1 = (PExp) nodeList().get(0);
        TOr node3 = (TOr) nodeList2.get(0);
        PFactor node4 = (PFactor) nodeList1.get(0);
        {
            AOrlogicExp aOrlogicExp = new AOrlogicExp(node1, node3, node4);
            list.add(aOrlogicExp);
            return list;
        }
    }

    /**
     * One-symbol rule: pops a single entry and wraps its node.
     */
    ArrayList reduceFactorExp(){
        ArrayList list = new ArrayList();
        PFactor node1 = (PFactor) nodeList().get(0);
        {
            AFactorExp aFactorExp = new AFactorExp(node1);
            list.add(aFactorExp);
            return list;
        }
    }

    ArrayList reduceAndLogicFactor(){
        ArrayList list = new ArrayList();
        ArrayList nodeList1 = nodeList();
        ArrayList nodeList2 = nodeList();
        PFactor node1 = (PFactor) nodeList().get(0);
        TAnd node3 = (TAnd) nodeList2.get(0);
        PTerm node4 = (PTerm) nodeList1.get(0);
        {
            AAndlogicFactor aAndlogicFactor = new AAndlogicFactor(node1, node3, node4);
            list.add(aAndlogicFactor);
            return list;
        }
    }

    ArrayList reduceTermFactor(){
        ArrayList list = new ArrayList();
        PTerm node1 = (PTerm) nodeList().get(0);
        {
            ATermFactor aTermFactor = new ATermFactor(node1);
            list.add(aTermFactor);
            return list;
        }
    }

    ArrayList reduceExpTerm(){
        ArrayList list = new ArrayList();
        ArrayList nodeList1 = nodeList();
        ArrayList nodeList2 = nodeList();
        TLPar node1 = (TLPar) nodeList().get(0);
        PExp node2 = (PExp) nodeList2.get(0);
        TRPar node3 = (TRPar) nodeList1.get(0);
        {
            AExpTerm aExpTerm = new AExpTerm(node1, node2, node3);
            list.add(aExpTerm);
            return list;
        }
    }

    ArrayList reduceConditionTerm(){
        ArrayList list = new ArrayList();
        ArrayList nodeList1 = nodeList();
        ArrayList nodeList2 = nodeList();
        TOperand node1 = (TOperand) nodeList().get(0);
        TOp node2 = (TOp) nodeList2.get(0);
        TOperand node3 = (TOperand) nodeList1.get(0);
        {
            AConditionTerm aConditionTerm = new AConditionTerm(node1, node2, node3);
            list.add(aConditionTerm);
            return list;
        }
    }

    /* Action table: for each state, entries of the form
     * {token index, action, argument}; the first entry is the default.
     */

    private static int [][][] actionTable =
    {
         /* 0 */     {
        {-1,3,0}, {0,0,1}, {2,0,2},
         },
         /* 1 */     {
        {-1,3,1}, {0,0,1}, {2,0,2},
         },
         /* 2 */     {
        {-1,3,2}, {3,0,7},
         },
         /* 3 */     {
        {-1,3,3}, {5,0,8}, {6,2,-1},
         },
         /* 4 */     {
        {-1,1,1}, {4,0,9},
         },
         /* 5 */     {
        {-1,1,3},
         },
         /* 6 */     {
        {-1,3,6}, {1,0,10}, {5,0,8},
         },
         /* 7 */     {
        {-1,3,7}, {2,0,11},
         },
         /* 8 */     {
        {-1,3,8}, {0,0,1}, {2,0,2},
         },
         /* 9 */     {
        {-1,3,9}, {0,0,1}, {2,0,2},
         },
         /* 10 */     {
        {-1,1,4},
         },
         /* 11 */     {
        {-1,1,5},
         },
         /* 12 */     {
        {-1,1,0}, {4,0,9},
         },
         /* 13 */     {
        {-1,1,2},
         },
    };


     /* Goto table: for each reduced rule, entries of the form
     * {state at top of stack, new state}; the first entry is the default.
     */

     private static int [][][] gotoTable =
     {
          /* 0 */     {
            {-1,3}, {1,6},
         },
          /* 1 */     {
            {-1,4}, {8,12},
         },
          /* 2 */     {
            {-1,5}, {9,13},
         },
     };

     private static String [] errorMessages =
     {
         "expecting: '(', 'operand'",
         "expecting: 'relation'",
         "expecting: '|', EOF",
         "expecting: ')', '&', '|', EOF",
         "expecting: ')', '|'",
         "expecting: 'operand'",
     };

     /**
      * One entry for each of the 14 parser states, giving each state's error row an index into
      * errorMessages.
      */
     private static int [] errorMessageIndex =
     {
         0, 0, 1, 2, 3, 3, 4, 5, 0, 0, 3, 3, 3, 3,
     };
}
