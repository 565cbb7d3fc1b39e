/*
 * Extends the default bytecode parser so that it understands the Complex opcodes. The constructor
 * fills the inherited operand-count and name tables at each opcode index, so code that uses these
 * instructions can be read and printed by name.
 */
import fr.alvitec.corosol.classfile.bytecode.impl.DefaultJBytecodeParser;

public class ComplexBytecodeParser extends DefaultJBytecodeParser {

	public ComplexBytecodeParser() {
		// The plain store and load forms take one operand. The _0 to _3 forms take none, because
		// the slot is part of the opcode itself.
		operandCount[Complex.COMPLEXSTORE]    = 1;
		operandCount[Complex.COMPLEXSTORE_0]  = 0;
		operandCount[Complex.COMPLEXSTORE_1]  = 0;
		operandCount[Complex.COMPLEXSTORE_2]  = 0;
		operandCount[Complex.COMPLEXSTORE_3]  = 0;
		operandCount[Complex.COMPLEXLOAD]     = 1;
		operandCount[Complex.COMPLEXLOAD_0]   = 0;
		operandCount[Complex.COMPLEXLOAD_1]   = 0;
		operandCount[Complex.COMPLEXLOAD_2]   = 0;
		operandCount[Complex.COMPLEXLOAD_3]   = 0;
		operandCount[Complex.COMPLEXADD]      = 0;
		operandCount[Complex.COMPLEXRETURN]   = 0;

		NAMES[Complex.COMPLEXSTORE]     = "complexstore";
		NAMES[Complex.COMPLEXSTORE_0]   = "complexstore_0";
		NAMES[Complex.COMPLEXSTORE_1]   = "complexstore_1";
		NAMES[Complex.COMPLEXSTORE_2]   = "complexstore_2";
		NAMES[Complex.COMPLEXSTORE_3]   = "complexstore_3";
		NAMES[Complex.COMPLEXLOAD]      = "complexload";
		NAMES[Complex.COMPLEXLOAD_0]    = "complexload_0";
		NAMES[Complex.COMPLEXLOAD_1]    = "complexload_1";
		NAMES[Complex.COMPLEXLOAD_2]    = "complexload_2";
		NAMES[Complex.COMPLEXLOAD_3]    = "complexload_3";
		NAMES[Complex.COMPLEXADD]       = "complexadd";
		NAMES[Complex.COMPLEXRETURN]    = "complexreturn";
	}
}
